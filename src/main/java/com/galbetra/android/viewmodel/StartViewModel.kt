/*
 * Drives the start flow: form fields with validity flags, and the suspend steps that check a phone
 * number, send and verify a one-time code, and register a new user. validateNumber first asks the
 * server whether the number is known. If it is, the profile is saved and logged in. Otherwise it
 * checks Google Play services, gets a nonce from the server, turns it into a Play Integrity token
 * and asks the server to send an SMS code, returning the nonce for the next step. signIn and
 * signUp take that nonce together with a MediaDrm device identifier and save Profile and Auth on
 * success. The private helpers wrap each RestApi call in a Kotlin Result, so the public methods
 * chain them with getOrThrow and map any throwable to ResultUI.failure with a fallback message.
 */
package com.galbetra.android.viewmodel

import android.media.MediaDrm
import android.util.Base64
import android.util.Patterns
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.galbetra.android.App
import com.galbetra.android.utils.FirebaseUtil
import com.galbetra.shared.data.Auth
import com.galbetra.shared.data.Profile
import com.galbetra.shared.data.ResultApi
import com.galbetra.shared.data.ResultUI
import com.galbetra.shared.network.RestApi
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityTokenRequest
import java.math.BigDecimal
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi

private const val TAG = "StartViewModel"

@ExperimentalSerializationApi
class StartViewModel : ViewModel() {

    private val ioDispatcher = Dispatchers.IO
    private val app = App.instance
    private val profileRepository = app.profileRepository

    private val _name = mutableStateOf("")
    private val _email = mutableStateOf("")
    private val _promo = mutableStateOf("")
    private val _verificationCode = mutableStateOf("")
    private val _isNameValid = mutableStateOf(false)
    private val _isEmailValid = mutableStateOf(false)
    /**
     * Starts true and onPromoChange never sets it false, so any promo text, including none, counts
     * as valid.
     */
    private val _isPromoValid = mutableStateOf(true)

    val name: State<String> = _name
    val email: State<String> = _email
    val promo: State<String> = _promo
    val verificationCode: State<String> = _verificationCode
    val isNameValid: State<Boolean> = _isNameValid
    val isEmailValid: State<Boolean> = _isEmailValid
    val isPromoValid: State<Boolean> = _isPromoValid

    fun onNameChange(value: String) {
        _name.value = value
        // The name is stored untrimmed, so any non-empty text, even spaces, makes it valid.
        _isNameValid.value = _name.value.isNotEmpty()
    }

    fun onEmailChange(value: String) {
        _email.value = value.trim()
        // The email is trimmed before both checks. For an empty value the isNotEmpty test ends the
        // check without running the pattern.
        _isEmailValid.value = _email.value.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(_email.value).matches()
    }

    fun onPromoChange(value: String) {
        _promo.value = value.trim()
        _isPromoValid.value = true
    }

    fun onVerificationCodeChanged(value: String) {
        // Stored as typed, with no validity flag.
        _verificationCode.value = value
    }

    /**
     * Validate the credential, save the returned profile and check that the user is not logged out
     */
    suspend fun validateCredential(number: String) = withContext(ioDispatcher) {
        try {
            // getOrThrow rethrows the exception built from the API error, so a rejected number
            // goes straight to the catch.
            val response = isCredentialValid(number).getOrThrow()
            profileRepository.save(Profile(
                id = response.customerId,
                phone = response.customerNumber,
                name = response.username,
                email = response.email,
                promoCode = response.promoCode ?: "",
                countryId = response.countryId,
                balance = response.balance.toBigDecimal()
            ))
            // first() reads the current stored Auth. Success needs both a stored Auth and isLogout
            // false; otherwise the thrown "Logged out" becomes the failure message.
            val auth = profileRepository.readAuth().first()
            if (auth != null && !auth.isLogout) ResultUI.success(Unit) else throw IllegalArgumentException("Logged out")
        } catch (e: Throwable) {
            return@withContext ResultUI.failure(e.message?:"Please try again later")
        }
    }


    /**
     * Validate Phone number; logs in a known user or sends an OTP otherwise
     */
    suspend fun validateNumber(phone: String) = withContext(ioDispatcher) {
        try {
            // getOrNull treats every failure of the check, whether an unknown number or any other
            // API error, as "not known" and falls through to the OTP path.
            val profile = isCredentialValid(phone).getOrNull()
            if (profile != null) {
                profileRepository.save(Profile(
                    id = profile.customerId,
                    phone = profile.customerNumber,
                    name = profile.username,
                    email = profile.email,
                    promoCode = profile.promoCode ?: "",
                    countryId = profile.countryId,
                    balance = profile.balance.toBigDecimal()
                ))
                // Called only after the profile has been saved.
                profileRepository.login()
                ResultUI.success("")
            } else {
                // Each getOrThrow ends the chain at the first failed step, and its message becomes
                // the failure text.
                isGooglePlayAvailable().getOrThrow()
                val nonce = getVerificationNonce().getOrThrow()
                // first() suspends until the Play Integrity callback sends one result, then stops
                // collecting, which closes the callbackFlow.
                val token = getVerificationToken(nonce).first().getOrThrow()
                // The value returned to the caller is the nonce from the sendOTP response, not the
                // registration nonce used to request it.
                val otp = sendOTP(phone, nonce, token).getOrThrow()
                ResultUI.success(otp)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            ResultUI.failure(e.message ?: "Please try again later")
        }
    }

    /**
     * Signing in with the verification code
     */
    suspend fun signIn(
        verificationNonce: String,
        verificationCode: String,
    ): ResultUI<Pair<String?, Profile?>?> = withContext(ioDispatcher) {
        try {
            // Never throws; if MediaDrm fails, sign-in still goes on with whatever
            // getWideVineToken returned.
            val widevine = getWideVineToken()
            val response = verifyOTP(verificationNonce, verificationCode, widevine).getOrThrow()
            // verifyOTP yields a pair. The first value is set for an existing account; the second
            // is the nonce for sign-up, also taken from a Forbidden error's message.
            val login = response.first
            val nonce = response.second
            if (login != null) {
                // user has logged in; save profile and auth information
                val profile = Profile(
                    id = login.customerId,
                    phone = login.customerNumber,
                    name = login.username,
                    email = login.email,
                    promoCode = login.promoCode ?: "",
                    countryId = login.countryId,
                    balance = BigDecimal(login.balance.toString())
                )
                // The !! throws when the server sends no signature, and that case is reported
                // through the catch below.
                val auth = Auth(
                    phone = login.customerNumber,
                    authorizationToken = login.authorizationToken,
                    authorizationSignature = login.authorizationSignature!!,
                    isLogout = false
                )
                // The profile is saved before the auth record.
                profileRepository.save(profile)
                profileRepository.save(auth)
                // Callers tell the outcomes apart by which side is null: null to profile means
                // logged in, and nonce to null means sign-up is needed.
                ResultUI.success(null to profile)
            } else if (nonce != null){
                // user is not registered yet and needs to sign up
                ResultUI.success(nonce to null)
            } else throw IllegalAccessException("Unable to complete your request")
        } catch (e: Throwable) {
            ResultUI.failure(e.message ?: "Please try again later")
        }
    }

    /**
     * Sign up a new user
     */
    suspend fun signUp(
        verificationNonce: String,
        name: String,
        email: String,
        promo: String
    ) = withContext(Dispatchers.IO) {
        try {
            val widevine = getWideVineToken()
            val response =
                register(verificationNonce, widevine, name, email, promo).getOrThrow()
            // save profile information
            val profile = Profile(
                id = response.customerId,
                phone = response.customerNumber,
                name = response.username,
                email = response.email,
                promoCode = promo,
                countryId = response.countryId,
                balance = BigDecimal(response.balance.toString())
            )
            val auth = Auth(
                phone = response.customerNumber,
                authorizationToken = response.authorizationToken,
                authorizationSignature = response.authorizationSignature!!,
                isLogout = false
            )
            profileRepository.save(profile)
            profileRepository.save(auth)
            ResultUI.success(profile)
        } catch (e: Throwable) {
            ResultUI.failure(e.message ?: "Please try again later")
        }
    }

    fun refreshFirebaseNotificationToken() {
        // Only deletes the current token through FirebaseUtil.
        FirebaseUtil.deleteNotificationToken()
    }

    private fun isGooglePlayAvailable(): Result<Boolean> {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        // Any status other than SUCCESS, such as missing or outdated services, becomes a failure
        // asking for an update.
        val status = googleApiAvailability.isGooglePlayServicesAvailable(App.instance)
        return if (status == ConnectionResult.SUCCESS) {
            Result.success(true)
        } else {
            Result.failure(IllegalArgumentException("Update google play service"))
        }
    }

    private suspend fun getVerificationNonce() =
        when (val result = RestApi(profileRepository = app.profileRepository).fetchNonceRegistration()){
            is ResultApi.Success -> Result.success(result.data.nonce)
            is ResultApi.Error -> Result.failure(IllegalArgumentException(result.exception.message))
            else -> Result.failure(RuntimeException("Try again later"))
        }

    /**
     * Bridges the callback-based Play Integrity request into a flow. awaitClose keeps the channel
     * open until the collector's first() cancels it. Each listener sends one Result, and the
     * failure listener replaces the original exception with a fixed message.
     */
    private fun getVerificationToken(nonce: String) = callbackFlow {
        val integrityManager = IntegrityManagerFactory.create(app)
        integrityManager.requestIntegrityToken(IntegrityTokenRequest.builder()
            .setNonce(Base64.encodeToString(nonce.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP))
            .build())
            .addOnSuccessListener { result ->
                trySend(Result.success(result.token()))
            }
            .addOnFailureListener {
                trySend(Result.failure(RuntimeException("Unable to validate your device. Please update your google play service")))
            }
            .addOnCanceledListener {
                trySend(Result.failure(RuntimeException("Cancelled")))
            }
        awaitClose { }
    }

    private fun getWideVineToken(): String {
        // Any failure here, including an unsupported DRM scheme, is caught, so this method never
        // throws to signIn or signUp.
        return try {
            // MediaDrm is opened for the scheme named by this fixed UUID.
            val widevineUuid = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)
            val wvDrm = MediaDrm(widevineUuid)
            // The finally closes the MediaDrm even when reading the device unique id throws.
            val widevineId = try { wvDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID) } finally { wvDrm.close() }
            Base64.encodeToString(widevineId, Base64.NO_WRAP).trim()
        } catch (_: Throwable) {
            ""
        }
    }

    /**
     * Uses the profileRepository field, which is the same app.profileRepository the other helpers
     * pass.
     */
    private suspend fun isCredentialValid(number: String) =
        when (val result = RestApi(profileRepository = profileRepository).validateCredentials(number)) {
            is ResultApi.Success -> Result.success(result.data)
            is ResultApi.Error -> Result.failure(IllegalArgumentException(result.exception.message))
            else -> Result.failure(RuntimeException("Try again later"))
        }

    private suspend fun sendOTP(
        phone: String,
        verificationNonce: String,
        verificationToken: String
    ) = when (val result = RestApi(profileRepository = app.profileRepository).sendOTP(phone, verificationNonce, verificationToken, "sms")) {
            is ResultApi.Success -> Result.success(result.data.nonce)
            is ResultApi.Error -> Result.failure(IllegalArgumentException(result.exception.message))
            else -> Result.failure(RuntimeException("Try again later"))
        }

    private suspend fun verifyOTP(
        verificationNonce: String,
        verificationCode: String,
        verificationToken: String
    ) = when (val result = RestApi(profileRepository = app.profileRepository).login(
            verificationNonce,
            verificationCode,
            verificationToken
        )){
        is ResultApi.Success -> {
            val data = result.data
            // Keeps the login data as is and reduces the second part to its nonce, which stays
            // null when that part is absent.
            Result.success(data.first to data.second?.nonce)
        }
        is ResultApi.Error -> {
            // A Forbidden error is not a failure here. Its message is returned as the nonce that
            // signIn hands back for sign-up.
            if (result.exception.name == "Forbidden") {
                Result.success(null to result.exception.message)
            } else Result.failure(IllegalArgumentException(result.exception.message))
        }
        else -> Result.failure(RuntimeException("Try again later"))
    }

    private suspend fun register(
        verificationNonce: String,
        verificationToken: String,
        name: String,
        email: String,
        promo: String,
    ) = when (val result = RestApi(profileRepository = app.profileRepository).signUp(verificationNonce, verificationToken, name, email, promo)) {
            is ResultApi.Success -> Result.success(result.data)
            is ResultApi.Error -> Result.failure(IllegalArgumentException(result.exception.message))
            else -> Result.failure(RuntimeException("Try again later"))
        }


}
