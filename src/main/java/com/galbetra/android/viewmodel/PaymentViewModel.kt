/*
 * Holds the state and steps of a payment screen that reloads credits: form fields with live card
 * checks, wallet and transaction sync, and the calls that run one payment through RestApi. A
 * payment starts with initPayment, which gets a fingerprint session id and then a payment
 * signature and verification nonce. updateVerificationToken turns such a nonce into a Play
 * Integrity token and publishes it through paramVerification. A card payment builds card and
 * billing data with tokenizeCard and tokenizeAddress, encrypts them through tokenizePayment, and
 * sends the result to payCreditCard; the Google Pay, PayPal and saved-method payments call their
 * endpoint directly. Each successful payment refreshes the profile and saves a Transaction in the
 * local repository.
 */
package com.galbetra.android.viewmodel

import android.text.TextUtils
import android.util.Base64
import android.util.Log
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.PayPalClient
import com.cybersource.inappsdk.common.SDKCardBrandType
import com.cybersource.inappsdk.common.exceptions.SDKInvalidCardException
import com.cybersource.inappsdk.common.utils.SDKCardUtils
import com.cybersource.inappsdk.datamodel.transaction.SDKEncryptTransactionObject
import com.cybersource.inappsdk.datamodel.transaction.SDKTransactionObject
import com.cybersource.inappsdk.datamodel.transaction.SDKTransactionType
import com.cybersource.inappsdk.datamodel.transaction.fields.SDKBillTo
import com.cybersource.inappsdk.datamodel.transaction.fields.SDKCardAccountNumberType
import com.cybersource.inappsdk.datamodel.transaction.fields.SDKCardData
import com.galbetra.android.App
import com.galbetra.shared.data.Address
import com.galbetra.shared.data.Country
import com.galbetra.shared.data.PaymentMethodType
import com.galbetra.shared.data.ResultApi
import com.galbetra.shared.data.ResultUI
import com.galbetra.shared.data.Transaction
import com.galbetra.shared.data.TransactionType
import com.galbetra.shared.data.Wallet
import com.galbetra.shared.network.RestApi
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityTokenRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.serialization.ExperimentalSerializationApi
import java.math.BigDecimal
import kotlin.Result

@ExperimentalSerializationApi
class PaymentViewModel : ViewModel() {

    /**
     * The application singleton supplies both repositories, countryDefault, the profileRepository
     * that each new RestApi is built with, and updateProfile after a payment.
     */
    internal val app = App.instance
    private val transactionRepository = app.transactionRepository
    private val walletRepository = app.walletRepository
    /**
     * IO is used only to collect the local wallet flow; Default is used only to build SDKBillTo in
     * tokenizeAddress. Network calls run on viewModelScope's default dispatcher or the caller's
     * context.
     */
    private val ioDispatcher = Dispatchers.IO
    private val defaultDispatcher = Dispatchers.Default

    /**
     * A StateFlow that starts as an empty string, unlike the Compose State fields below; this
     * class never writes it.
     */
    var paypalState = MutableStateFlow("")

    /**
     * Holds the empty placeholder until updateVerificationToken's first listener fires; error
     * stays null unless the integrity request fails.
     */
    private val _paramVerification = mutableStateOf(ParamVerification("", "", "", null))
    val paramVerification: State<ParamVerification> get() = _paramVerification

    /**
     * Internal rather than private, so code elsewhere in the module can assign the wallet list
     * that wallets exposes.
     */
    internal val _wallets = mutableStateOf<List<Wallet>>(listOf())
    val wallets: State<List<Wallet>> get() = _wallets

    /**
     * Starts at 5; being private, only this class can write it.
     */
    private val _amount = mutableStateOf(BigDecimal(5))
    val amount: State<BigDecimal> get() = _amount
    private val _storeInVault = mutableStateOf(false)
    val storeInVault: State<Boolean> get() = _storeInVault
    /**
     * Card inputs are stored trimmed, and each setter recomputes its validity flag from the stored
     * value, so a flag always matches the text last set through these setters.
     */
    private val _cardNumber = mutableStateOf("")
    val cardNumber: State<String> get() = _cardNumber
    private val _expMonth = mutableStateOf("")
    val expMonth: State<String> get() = _expMonth
    private val _expYear = mutableStateOf("")
    val expYear: State<String> get() = _expYear
    private val _cvv = mutableStateOf("")
    val cvv: State<String> get() = _cvv

    private val _firstName = mutableStateOf("")
    val firstName: State<String> get() = _firstName
    private val _lastName = mutableStateOf("")
    val lastName: State<String> get() = _lastName
    /**
     * Read once at construction; the country field starts here and changes only through
     * onCountryChange.
     */
    val countryDefault = app.countryDefault
    private val _country = mutableStateOf(countryDefault)
    val country: State<Country> get() = _country
    private val _city = mutableStateOf("")
    val city: State<String> get() = _city
    private val _state = mutableStateOf("")
    val state: State<String> get() = _state
    private val _address = mutableStateOf("")
    val address: State<String> get() = _address
    private val _zipCode = mutableStateOf("")
    val zipCode: State<String> get() = _zipCode

    /**
     * All flags start false, so an untouched form counts as invalid. isCardValid is backed by
     * _isCardNumberValid, and _isExpDateValid needs month and year together.
     */
    private val _isCardNumberValid = mutableStateOf(false)
    val isCardValid: State<Boolean> get() = _isCardNumberValid
    private val _isExpMonthValid = mutableStateOf(false)
    val isExpMonthValid: State<Boolean> get() = _isExpMonthValid
    private val _isExpDateValid = mutableStateOf(false)
    val isExpDateValid: State<Boolean> get() = _isExpDateValid
    private val _isCvvValid = mutableStateOf(false)
    val isCvvValid: State<Boolean> get() = _isCvvValid

    fun onCardNumberChange(value: String) {
        _cardNumber.value = value.trim()
        _isCardNumberValid.value = isCardNumberValid(_cardNumber.value)
    }

    /**
     * A month change updates the month flag and also the combined date flag, because the date
     * check reads the stored year too; entering "12" after a year is set revalidates the pair.
     */
    fun onExpMonthChange(value: String) {
        _expMonth.value = value.trim()
        _isExpMonthValid.value = isExpirationMonthValid(_expMonth.value)
        _isExpDateValid.value = isExpirationDateValid(_expMonth.value, _expYear.value)
    }

    /**
     * Date validity is recomputed here and on a month change, from both stored values.
     */
    fun onExpYearChange(value: String) {
        _expYear.value = value.trim()
        _isExpDateValid.value = isExpirationDateValid(_expMonth.value, _expYear.value)
    }

    /**
     * Example: "123" or "1234" sets the flag true; "12", "12345" or "12a" sets it false.
     */
    fun onCvvChange(value: String) {
        _cvv.value = value.trim()
        _isCvvValid.value = isCardVerificationCodeValid(_cvv.value)
    }

    fun onStoreInVaultChange(value: Boolean) {
        _storeInVault.value = value
    }

    /**
     * Name and address setters store the text untrimmed and unchecked; tokenizeAddress later
     * receives whatever the caller passes.
     */
    fun onFirstNameChange(value: String) {
        _firstName.value = value
    }

    fun onLastNameChange(value: String) {
        _lastName.value = value
    }

    fun onCountryChange(value: Country) {
        _country.value = value
    }

    fun onCityChange(value: String) {
        _city.value = value
    }

    fun onStateChange(value: String) {
        _state.value = value
    }

    fun onAddressChange(value: String) {
        _address.value = value
    }

    fun onZipCodeChange(value: String) {
        _zipCode.value = value
    }

    /**
     * Starts two independent coroutines: one streams the local wallet table, the other refreshes
     * that table from the server. Each call launches a new local collector.
     */
    fun getCards() {
        fetchLocalWallets()
        fetchRemoteWallets()
    }

    /**
     * Publishes its result asynchronously through paramVerification rather than returning it. The
     * pay methods take a verificationNonce and verificationToken, and this method pairs the nonce
     * it is given with the token that the integrity request returns.
     */
    fun updateVerificationToken(paymentId: String, verificationNonce: String) {
        val integrityManager = IntegrityManagerFactory.create(app)
        // The nonce string is turned into UTF-8 bytes and encoded as URL-safe Base64 without line
        // breaks before it goes to the integrity request.
        val integrityTokenResponse = integrityManager.requestIntegrityToken(
            IntegrityTokenRequest.builder()
                .setNonce(
                    Base64.encodeToString(
                        verificationNonce.toByteArray(),
                        Base64.URL_SAFE or Base64.NO_WRAP
                    )
                )
                .build()
        )
        // On failure the token is empty and error carries the message for the UI; the paymentId
        // and nonce are kept so the state still identifies the attempt.
        integrityTokenResponse.addOnFailureListener {
            _paramVerification.value =
                ParamVerification(paymentId, verificationNonce, "", "Update your google play service")
        }.addOnSuccessListener {
            // A successful response with a null token still yields an empty token string, and
            // error is null.
            _paramVerification.value =
                ParamVerification(paymentId, verificationNonce, it?.token() ?: "", null)
        }

    }

    /**
     * Runs synchronously and never throws: every outcome, including SDK exceptions, comes back as
     * a ResultUI carrying a message.
     */
    fun tokenizeCard(
        cardNumber: String,
        expMonth: String,
        expYear: String,
        cvv: String
    ): ResultUI<SDKCardData> {
        // Checks run in order and the first failure decides the message, so a bad number reports
        // "Card is invalid" even if the expiry is also wrong.
        if (!isCardNumberValid(cardNumber)) return ResultUI.failure("Card is invalid")
        if (!isCardBrandValid(cardNumber)) return ResultUI.failure("Card brand invalid")
        if (!isExpirationDateValid(expMonth, expYear)) return ResultUI.failure("Expiration date invalid")
        return try {
            val cardData = getCardData(cardNumber, expMonth, expYear, cvv)
            // getCardData wraps SDK failures in a Result; getOrThrow rethrows them here so the
            // catch below turns them into a failure with the SDK message.
            ResultUI.success(cardData.getOrThrow())
        } catch (e: Exception) {
            ResultUI.failure(e.message ?: "Card invalid")
        }
    }

    /**
     * Returns two forms of the same billing data: SDKBillTo for card encryption, which carries
     * only first name, last name and postal code, and the full Address sent with the payment.
     */
    suspend fun tokenizeAddress(
        firstName: String,
        lastName: String,
        country: Country,
        city: String,
        state: String,
        zipCode: String,
        address: String
    ): ResultUI<Pair<SDKBillTo, Address>> {
        return try {
            val billing = withContext(defaultDispatcher) {
                getBillingData(firstName, lastName, zipCode)
            }
            // country.regionCode fills the two-letter country field; state and city map to region
            // and locality.
            val billingAddress = Address(
                firstName = firstName,
                lastName = lastName,
                countryCodeAlpha2 = country.regionCode,
                region = state,
                locality = city,
                postalCode = zipCode,
                streetAddress = address
            )

            ResultUI.success(Pair(billing, billingAddress))
        } catch (e: Exception) {
            // Any exception gives the same fixed message, and the original message is dropped.
            ResultUI.failure("Address invalid")
        }
    }

    /**
     * Fingerprint comes first; if it fails, no payment token is requested. InitResponse carries
     * the fingerprint as sessionId and the server's signature as paymentToken.
     */
    suspend fun initPayment(
        paymentId: String,
        amount: BigDecimal,
        paymentMethodType: PaymentMethodType
    ): ResultUI<InitResponse> {
        return try {
            val fp = fetchFingerprint().getOrThrow()
            val (pToken, verificationNonce) = getPaymentToken(
                paymentId,
                amount,
                paymentMethodType
            ).getOrThrow()
            ResultUI.success(InitResponse(paymentId, pToken, fp, verificationNonce))
        } catch (e: Throwable) {
            // Both steps return Result, and getOrThrow funnels either failure into this catch, so
            // the server or fingerprint message reaches the UI.
            ResultUI.failure(e.message ?: "Please try again later")
        }
    }

    /**
     * Two stages: encrypt the card through the SDK, then send the encrypted data to the server.
     * paymentToken authorises the first stage and sessionId, nonce and token go with the second.
     */
    suspend fun payWithCreditCard(
        paymentId: String,
        paymentToken: String,
        sessionId: String,
        storeInVault: Boolean,
        cardData: SDKCardData,
        to: SDKBillTo,
        billingAddress: Address,
        verificationNonce: String,
        verificationToken: String,
    ): ResultUI<String> {
        return try {
            // first() suspends until the tokenization flow emits once and then cancels it, so only
            // the first callback result counts.
            val cardTokenized = tokenizePayment(paymentId, paymentToken, cardData, to)
                .first()
                .getOrThrow()
            // The three values from the tokenization response are passed in this order:
            // paymentData, requestId, requestToken.
            val result = processCreditCardPayment(
                paymentId,
                cardTokenized.paymentData,
                cardTokenized.requestId,
                cardTokenized.requestToken,
                sessionId,
                storeInVault,
                billingAddress,
                verificationNonce,
                verificationToken,
            ).getOrThrow()
            ResultUI.success(result)
        } catch (e: Throwable) {
            Log.e(TAG, "payWithCreditCardr ${e.message}")
            ResultUI.failure(e.message ?: "Please try again later")
        }
    }


    /**
     * Google Pay data is already produced by the platform, so it goes straight to the server with
     * no SDK encryption step.
     */
    suspend fun payWithGooglePay(
        paymentId: String,
        paymentData: String,
        orderId: String,
        developerPayload: String,
        verificationNonce: String,
        verificationToken: String
    ): ResultUI<String> {
        return try {
            val result = processGooglePayPayment(
                paymentId, paymentData, orderId, developerPayload, verificationNonce,
                verificationToken
            ).getOrThrow()
            ResultUI.success(result)
        } catch (e: Throwable) {
            Log.e(TAG, "payWithGooglePay ${e.message}")
            ResultUI.failure(e.message ?: "Please try again later")
        }
    }

    /**
     * Pays with a stored payment method by id; no card data or billing address is involved.
     */
    suspend fun payWithPaymentMethod(
        amount: BigDecimal,
        paymentMethodId: String,
        verificationNonce: String,
        verificationToken: String
    ): ResultUI<String> {
        return try {
            val result = processPaymentWithPaymentMethod(
                amount,
                paymentMethodId,
                verificationNonce,
                verificationToken
            ).getOrThrow()
            ResultUI.success(result)
        } catch (e: Throwable) {
            Log.e(TAG, "payWithPaymentMethod ${e.message}")
            ResultUI.failure(e.message ?: "Please try again later")
        }
    }

    /**
     * processPayPalPayment takes storeInVault before deviceData and paymentData, unlike this
     * method's parameter order; arguments are matched by position.
     */
    suspend fun payWithPayPal(
        amount: BigDecimal,
        paymentId: String,
        paymentData: String,
        deviceData: String,
        storeInVault: Boolean,
        billingAddress: Address,
        verificationNonce: String,
        verificationToken: String
    ): ResultUI<String> {
        return try {
            val result = processPayPalPayment(
                amount,
                paymentId,
                storeInVault,
                deviceData,
                paymentData,
                billingAddress,
                verificationNonce,
                verificationToken
            ).getOrThrow()
            ResultUI.success(result)
        } catch (e: Throwable) {
            Log.e(TAG, "payWithPayPal ${e.message}")
            ResultUI.failure(e.message ?: "Please try again later")
        }
    }

    /**
     * Runs on viewModelScope, so it is cancelled with the view model. On success the local wallet
     * table is made to match the server list; on error it is left unchanged.
     */
    private fun fetchRemoteWallets() {
        viewModelScope.launch {
            val restApi = RestApi(profileRepository = app.profileRepository)
            when (val resultApi = restApi.fetchPaymentMethods()) {
                is ResultApi.Success -> {
                    val wallets = resultApi.data.map {
                        Wallet(
                            it.id,
                            it.type,
                            it.canonicalName,
                            it.last4,
                            it.isDefault
                        )
                    }
                    // Adding before removing means the table never passes through an empty state;
                    // removeNotPresent then drops local wallets the server no longer lists.
                    walletRepository.addWallets(wallets)
                    walletRepository.removeNotPresent(wallets)
                }

                is ResultApi.Error -> {
                    Log.e(TAG, "getCreditCards: ${resultApi.exception}")
                }

                else -> {}
            }
        }
    }

    /**
     * Collects until the repository flow completes or viewModelScope is cancelled;
     * fetchRemoteWallets writes into the same repository.
     */
    private fun fetchLocalWallets() {
        viewModelScope.launch(ioDispatcher) {
            walletRepository.getAll().collect(WalletListCollector(this@PaymentViewModel))
        }
    }

    /**
     * Mirrors the server's payment history into the local transaction repository, limited to
     * credit card, PayPal and Google Pay entries.
     */
    fun fetchRemotePayments() {
        viewModelScope.launch {
            val restApi = RestApi(profileRepository = app.profileRepository)
            val result = restApi.fetchPayments()
            when (result) {
                is ResultApi.Success -> {
                    // Entries of any other type are skipped before mapping, so Transaction.getType
                    // only sees these three type values.
                    result.data.data.filter {
                        it.type == TransactionType.CREDIT_CARD.value ||
                                it.type == TransactionType.PAYPAL.value ||
                                it.type == TransactionType.GOOGLE_PAY.value
                    }.map {
                        Transaction(
                            it.id,
                            it.date,
                            it.amount,
                            Transaction.getType(it.type),
                            it.detail
                        )
                    }.let {
                        it.forEach {
                            transactionRepository.save(it)
                        }
                        // Removal is restricted to the same three types, so locally stored
                        // transactions of other types survive even though the server list excluded
                        // them.
                        transactionRepository.removeNotPresent(it, TransactionType.CREDIT_CARD, TransactionType.PAYPAL, TransactionType.GOOGLE_PAY)
                    }
                }

                is ResultApi.Error -> {
                    Log.e(TAG, "getPurchases: ${result.exception}")
                }

                else -> {}
            }
        }
    }


    /**
     * Turns the first emission of getFingerprint into a Result; the session id becomes
     * InitResponse.sessionId and later the sessionId of payCreditCard.
     */
    private suspend fun fetchFingerprint(): Result<String> {
        Log.d(TAG, "fetchFingerPrint: ")
        // Only the first value counts; a first emission that is neither success nor failure falls
        // through to the generic failure below.
        getFingerprint().first().let {
            when (it) {
                is ResultUI.success -> {
                    Log.d(TAG, "fetchFingerPrint: success")
                    return Result.success(it.data)
                }

                is ResultUI.failure -> {
                    Log.e(TAG, "fetchFingerPrint: ${it.message}")
                    return Result.failure(RuntimeException(it.message))
                }

                else -> {}
            }
        }
        return Result.failure(RuntimeException("Try again later"))
    }

    /**
     * Returns a pair of paymentSignature and verificationNonce, which initPayment destructures as
     * paymentToken and verificationNonce.
     */
    private suspend fun getPaymentToken(
        paymentId: String,
        amount: BigDecimal,
        paymentMethodType: PaymentMethodType
    ): Result<Pair<String, String>> {
        Log.d(TAG, "getPaymentToken: ")
        val restApi = RestApi(profileRepository = app.profileRepository)
        val result =
            restApi.fetchNoncePayment(paymentId, paymentMethodType.value, amount.toFloat())
        when (result) {
            is ResultApi.Success -> {
                val token = result.data.paymentSignature
                val nonce = result.data.verificationNonce
                return Result.success(Pair(token, nonce))
            }

            is ResultApi.Error -> {
                // The server error's message is carried in an IllegalArgumentException, which
                // initPayment turns into its failure message.
                return Result.failure(IllegalArgumentException(result.exception.message))
            }

            else -> {}
        }
        return Result.failure(RuntimeException("Try again later"))
    }

    // Emits the device fingerprint session id used as the payment session id
    private fun getFingerprint(): Flow<ResultUI<String>> = callbackFlow {
        // ThreatMetrix profiles a new random session id on each call, so every payment attempt
        // gets its own session id.
        fingerprintFlow()
    }

    /**
     * The response's canonicalName becomes the stored transaction's detail. The success message
     * uses the amount the server returns, not the amount requested; a returned 5 gives "You
     * successfully reloaded 5 credits".
     */
    private suspend fun processCreditCardPayment(
        paymentId: String,
        paymentData: String,
        requestId: String,
        requestToken: String,
        sessionId: String,
        storeInVault: Boolean,
        address: Address,
        verificationNonce: String,
        verificationToken: String,
    ): Result<String> {
        val restApi = RestApi(profileRepository = app.profileRepository)
        when (val resultApi = restApi.payCreditCard(
            paymentId,
            paymentData,
            requestId,
            requestToken,
            sessionId,
            storeInVault,
            address,
            verificationNonce,
            verificationToken
        )) {
            is ResultApi.Success -> {
                // The profile is refreshed before the local record is saved; an exception in
                // either escapes to payWithCreditCard's catch even though the server already
                // accepted the payment.
                app.updateProfile()
                resultApi.data.let {
                    transactionRepository.save(
                        Transaction(
                            it.id,
                            it.date,
                            it.amount,
                            TransactionType.CREDIT_CARD,
                            it.canonicalName
                        )
                    )
                    return Result.success("You successfully reloaded ${it.amount} credits")
                }
            }

            is ResultApi.Error -> {
                return Result.failure(RuntimeException(resultApi.exception.message))
            }

            else -> {
                return Result.failure(RuntimeException("Try again later"))
            }
        }
    }

    /**
     * Same success path as the card payment, with the transaction stored as GOOGLE_PAY.
     */
    private suspend fun processGooglePayPayment(
        paymentId: String,
        paymentData: String,
        orderId: String,
        developerPayload: String,
        verificationNonce: String,
        verificationToken: String
    ): Result<String> {
        val restApi = RestApi(profileRepository = app.profileRepository)
        when (
            val resultApi =
                restApi.payGooglePay(
                    paymentId,
                    paymentData,
                    orderId,
                    developerPayload,
                    verificationNonce,
                    verificationToken
                )
        ) {
            is ResultApi.Success -> {
                app.updateProfile()
                resultApi.data.let {
                    transactionRepository.save(
                        Transaction(
                            it.id,
                            it.date,
                            it.amount,
                            TransactionType.GOOGLE_PAY,
                            it.canonicalName
                        )
                    )
                    return Result.success("You successfully reloaded ${it.amount} credits")
                }
            }

            is ResultApi.Error -> {
                return Result.failure(RuntimeException(resultApi.exception.message))
            }

            else -> {
                return Result.failure(RuntimeException("Try again later"))
            }
        }
    }

    /**
     * Payments with a saved method are recorded locally as CREDIT_CARD, whatever the method's
     * kind.
     */
    private suspend fun processPaymentWithPaymentMethod(
        amount: BigDecimal,
        paymentMethodId: String,
        verificationNonce: String,
        verificationToken: String
    ): Result<String> {
        Log.d(TAG, "processPaymentWithPaymentMethod: ")
        val restApi = RestApi(profileRepository = app.profileRepository)
        when (
            val resultApi =
                restApi.payWithPaymentMethod(
                    amount.toFloat(),
                    paymentMethodId,
                    verificationNonce,
                    verificationToken
                )
        ) {
            is ResultApi.Success -> {
                app.updateProfile()
                resultApi.data.let {
                    transactionRepository.save(
                        Transaction(
                            it.id,
                            it.date,
                            it.amount,
                            TransactionType.CREDIT_CARD,
                            it.canonicalName
                        )
                    )
                    return Result.success("You successfully reloaded ${it.amount} credits")
                }
            }

            is ResultApi.Error -> {
                return Result.failure(RuntimeException(resultApi.exception.message))
            }

            else -> {
                return Result.failure(RuntimeException("Try again later"))
            }
        }
    }


    /**
     * Same success path as the other payments, with the transaction stored as PAYPAL.
     */
    private suspend fun processPayPalPayment(
        amount: BigDecimal,
        paymentId: String,
        storeToVault: Boolean,
        deviceData: String,
        paymentData: String,
        billingAddress: Address,
        verificationNonce: String,
        verificationToken: String
    ): Result<String> {
        val restApi = RestApi(profileRepository = app.profileRepository)
        when (val resultApi =
            restApi.payPayPal(
                amount.toFloat(),
                paymentId,
                storeToVault,
                deviceData,
                paymentData,
                billingAddress,
                verificationNonce,
                verificationToken
            )
        ) {
            is ResultApi.Success -> {
                app.updateProfile()
                resultApi.data.let {
                    transactionRepository.save(
                        Transaction(
                            it.id,
                            it.date,
                            it.amount,
                            TransactionType.PAYPAL,
                            it.canonicalName
                        )
                    )
                    return Result.success("You successfully reloaded ${it.amount} credits")
                }
            }

            is ResultApi.Error -> {
                return Result.failure(RuntimeException(resultApi.exception.message))
            }

            else -> {
                return Result.failure(RuntimeException("Try again later"))
            }
        }
    }


    /**
     * Wraps the callback-based encryption in a Flow that payWithCreditCard reads once.
     */
    private fun tokenizePayment(
        paymentId: String,
        paymentToken: String,
        cardData: SDKCardData,
        billData: SDKBillTo,
    ): Flow<Result<CardTokenized>> {
        return callbackFlow {
            // Encrypts the card data with the gateway; the result is sent to this flow by
            // TokenizeConnectionCallback. The paymentToken from getPaymentToken authorises the
            // request, and the response's requestId and requestToken go with the data to
            // payCreditCard.
            performTokenization(this@PaymentViewModel, paymentId, cardData, billData, paymentToken)
            // Keeps the flow open for the callback until the collector cancels it;
            // payWithCreditCard's first() does that after one value.
            awaitClose()
        }
    }

    /**
     * Any exception from the SDK counts as an invalid number rather than reaching the caller.
     */
    private fun isCardNumberValid(cardNumber: String): Boolean {

        try {
            return SDKCardUtils.isValid(cardNumber)
        } catch (e: Throwable) {
            return false
        }
    }

    /**
     * Needs exactly two digits in 1..12: "07" passes, while "7" (one digit) and "13" (out of
     * range) fail.
     */
    private fun isExpirationMonthValid(value: String): Boolean {
        val normalizedInput = value.trim()
        return normalizedInput.length == 2 && TextUtils.isDigitsOnly(normalizedInput) &&
                normalizedInput.toInt() in 1..12
    }

    private fun isCardVerificationCodeValid(value: String): Boolean {
        val normalizedInput = value.trim()
        return (normalizedInput.length == 3 || normalizedInput.length == 4) &&
                TextUtils.isDigitsOnly(normalizedInput)
    }


    /**
     * Delegates the month and year format and the date rules to the SDK; any exception means
     * invalid.
     */
    private fun isExpirationDateValid(expMonth: String, expYear: String): Boolean {
        try {
            return SDKCardUtils.isValidExpirationDate(expMonth, expYear)
        } catch (e: Throwable) {
            return false
        }
    }

    /**
     * Null and the three SDK_INVALID markers are rejected; every recognised brand, and SDK_OTHER,
     * is accepted. An exception also yields false.
     */
    private fun isCardBrandValid(cardNumber: String): Boolean {
        try {
            return when (SDKCardUtils.getBrandByCardNumber(cardNumber)) {
                null -> false
                SDKCardBrandType.SDK_INVALID_CARD_NUMBER -> {
                    false
                }

                SDKCardBrandType.SDK_INVALID_CARD_CODE -> {
                    false
                }

                SDKCardBrandType.SDK_INVALID_CARD_NAME -> {
                    false
                }

                SDKCardBrandType.SDK_OTHER -> {
                    true
                }

                SDKCardBrandType.SDK_VISA -> {
                    true
                }

                SDKCardBrandType.SDK_MASTER_CARD -> {
                    true
                }

                SDKCardBrandType.SDK_AMERICAN_EXPRESS -> {
                    true
                }

                SDKCardBrandType.SDK_DISCOVER -> {
                    true
                }

                SDKCardBrandType.SDK_DINERS_CLUB -> {
                    true
                }

                SDKCardBrandType.SDK_CARTE_BLANCHE -> {
                    true
                }

                SDKCardBrandType.SDK_JCB -> {
                    true
                }

                SDKCardBrandType.SDK_CHINESE_UNIONPAY -> {
                    true
                }
            }
        } catch (e: Throwable) {
            return false
        }
    }

    /**
     * Maps the detected brand to its brandName, or to "Unknown" for SDK_OTHER; invalid markers, a
     * null brand and any exception give null.
     */
    private fun getCardBrand(cardNumber: String): String? {
        try {
            return SDKCardUtils.getBrandByCardNumber(cardNumber)?.let {
                when (it) {
                    SDKCardBrandType.SDK_INVALID_CARD_NUMBER -> {
                        null
                    }

                    SDKCardBrandType.SDK_INVALID_CARD_CODE -> {
                        null
                    }

                    SDKCardBrandType.SDK_INVALID_CARD_NAME -> {
                        null
                    }

                    SDKCardBrandType.SDK_OTHER -> {
                        "Unknown"
                    }

                    SDKCardBrandType.SDK_VISA -> {
                        it.brandName
                    }

                    SDKCardBrandType.SDK_MASTER_CARD -> {
                        it.brandName
                    }

                    SDKCardBrandType.SDK_AMERICAN_EXPRESS -> {
                        it.brandName
                    }

                    SDKCardBrandType.SDK_DISCOVER -> {
                        it.brandName
                    }

                    SDKCardBrandType.SDK_DINERS_CLUB -> {
                        it.brandName
                    }

                    SDKCardBrandType.SDK_CARTE_BLANCHE -> {
                        it.brandName
                    }

                    SDKCardBrandType.SDK_JCB -> {
                        it.brandName
                    }

                    SDKCardBrandType.SDK_CHINESE_UNIONPAY -> {
                        it.brandName
                    }
                }
            }
        } catch (e: SDKInvalidCardException) {

        } catch (e: Throwable) {

        }
        return null
    }

    /**
     * Builds card data of account number type TOKEN with the CVV attached. Both catch branches
     * wrap the message in a RuntimeException and use "Invalid Card Number" when it is null.
     */
    private fun getCardData(
        cardNumber: String, expMonth: String, expYear: String, cvv: String,
    ): Result<SDKCardData> {
        try {
            val cardData = SDKCardData.Builder(cardNumber, expMonth, expYear)
                .cvNumber(cvv).type(SDKCardAccountNumberType.TOKEN).build()
            return Result.success(cardData)
        } catch (e: SDKInvalidCardException) {
            Log.e(TAG, "getCardData: SDKInvalidCardException ${e.message}")
            return Result.failure(RuntimeException(e.message ?: "Invalid Card Number"))
        } catch (e: Throwable) {
            Log.e(TAG, "getCardData: SDKInvalidCardException ${e.message}")
            return Result.failure(RuntimeException(e.message ?: "Invalid Card Number"))
        }
    }

    /**
     * Only name and postal code are set; the rest of the billing address travels separately as
     * Address.
     */
    private fun getBillingData(
        firstName: String,
        lastName: String,
        zipCode: String
    ): SDKBillTo {
        return SDKBillTo.Builder()
            .firstName(firstName)
            .lastName(lastName)
            .postalCode(zipCode)
            .build()
    }

    /**
     * Builds an encryption-type SDK transaction whose merchant reference code is the paymentId. It
     * is internal, so code elsewhere in the module can call it.
     */
    internal fun getTransactionObject(
        paymentId: String,
        cardData: SDKCardData,
        billData: SDKBillTo
    ): SDKTransactionObject {
        // The declared type is the encryption subclass that the builder returns; the method
        // returns it as the base SDKTransactionObject.
        val transactionObject: SDKEncryptTransactionObject =
            SDKTransactionObject.createTransactionObject(SDKTransactionType.SDK_TRANSACTION_ENCRYPTION)
                .merchantReferenceCode(paymentId)
                .cardData(cardData)
                .billTo(billData)
                .build()

        return transactionObject
    }


    /**
     * These holders are plain vars, not Compose state, so assigning them triggers no
     * recomposition; they live as long as the view model.
     */
    var paramInit: ParamInit? = null

    var paramCreditCard: ParamCreditCard? = null

    var paramBilling: ParamBilling? = null

    var paramPayPal: ParamPayPal? = null

    var paramGooglePay: ParamGooglePay? = null


    /**
     * Nullable and plain; nothing in this class assigns or reads them.
     */
    var braintreeClient: BraintreeClient? = null
    var payPalClient: PayPalClient? = null

    companion object {
        private const val TAG = "PaymentViewModel"

        /**
         * Values from the card encryption response that payWithCreditCard forwards to
         * processCreditCardPayment.
         */
        data class CardTokenized(
            val requestId: String,
            val requestToken: String,
            val paymentData: String,
        )

        /**
         * initPayment's result: paymentToken is the server's payment signature and sessionId is
         * the device fingerprint.
         */
        data class InitResponse(
            val paymentId: String,
            val paymentToken: String,
            val sessionId: String,
            val verificationNonce: String,
        )

        /**
         * verificationToken is empty whenever error is set, and also while no integrity response
         * has arrived.
         */
        data class ParamVerification(
            val paymentId: String,
            val verificationNonce: String,
            val verificationToken: String,
            val error: String?,
        )

        /**
         * Combines the amount with the values from InitResponse in one holder.
         */
        data class ParamInit(
            val amount: BigDecimal,
            val paymentId: String,
            val paymentToken: String,
            val sessionId: String,
            val verificationNonce: String
        )

        data class ParamCreditCard(
            val cardData: SDKCardData,
            val storeInVault: Boolean,
        )

        data class ParamBilling(
            val billingData: SDKBillTo,
            val billingAddress: Address,
        )

        data class ParamPayPal(
            val storeInVault: Boolean,
            val paymentData: String,
            val deviceData: String,
            val billingAddress: Address,
        )

        data class ParamGooglePay(
            val developerPayload: String,
            val orderId: String,
            val paymentData: String,
        )
    }
}
