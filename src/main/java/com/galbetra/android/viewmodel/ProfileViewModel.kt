/*
 * Holds profile-screen state: Compose states for the editable phone, name and email plus the last
 * loaded profile, and StateFlows of stored auth and profile read on the IO dispatcher. initProfile
 * fills the edit fields from each stored profile emission through the same change handlers the UI
 * calls. update sends the edited name and email to the REST API, saves the returned profile and
 * reports a ResultUI. logout and remove run on IO and return nothing to the caller.
 */
package com.galbetra.android.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.galbetra.android.App
import com.galbetra.shared.data.Auth
import com.galbetra.shared.data.Profile
import com.galbetra.shared.data.ResultApi
import com.galbetra.shared.data.ResultUI
import com.galbetra.shared.db.ProfileRepository
import com.galbetra.shared.network.RestApi

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.serialization.ExperimentalSerializationApi

@ExperimentalSerializationApi
class ProfileViewModel : ViewModel() {
    private val app = App.instance
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
    private val profileRepository: ProfileRepository = app.profileRepository
    /**
     * With neverEqualPolicy every assignment notifies readers, even when the new Profile equals
     * the old one.
     */
    val _profileUpdate: MutableState<Profile?> = mutableStateOf(null, neverEqualPolicy())
    private val _phone = mutableStateOf("")
    private val _name = mutableStateOf("")
    private val _email = mutableStateOf("")
    val profileUpdate: State<Profile?> get() = _profileUpdate
    val phone: State<String> get() = _phone
    val name: State<String> get() = _name
    val email: State<String> get() = _email

    /**
     * Both flows start collecting at construction and hold null until the repository first emits,
     * so null means not yet loaded as well as absent.
     */
    val auth: StateFlow<Auth?> = profileRepository.readAuth()
        .flowOn(context = ioDispatcher)
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val profile: StateFlow<Profile?> = profileRepository.readProfile()
        .flowOn(context = ioDispatcher)
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Each emission overwrites the edit fields, so text typed before a later emission is replaced;
     * a null profile resets all three to empty strings.
     */
    fun initProfile() {
        viewModelScope.launch {
            profileRepository.readProfile().flowOn(context = ioDispatcher).collect {
                _profileUpdate.value = it
                onPhoneChange(it?.phone ?: "")
                onNameChange(it?.name ?: "")
                onEmailChange(it?.email ?: "")
            }
        }
    }

    /**
     * Phone and email are trimmed and name is not, so " 555 " is stored as "555" while " Ann "
     * keeps its spaces.
     */
    fun onPhoneChange(value: String) {
        _phone.value = value.trim()
    }

    fun onNameChange(value: String) {
        _name.value = value
    }

    fun onEmailChange(value: String) {
        _email.value = value.trim()
    }

    fun logout(phone: String) {
        viewModelScope.launch(ioDispatcher) {
            profileRepository.logout(phone)
        }
    }

    fun remove(phone: String) {
        // The DELETE goes out with the stored token, so the logged-out Auth is saved only after it.
        viewModelScope.launch(ioDispatcher) {
            RestApi(profileRepository = app.profileRepository).deleteCredentials()
            profileRepository.save(Auth("", "", "", true))
        }
    }


    /**
     * Runs entirely on IO. Only a Success response whose save returns true yields success; every
     * other path returns a failure.
     */
    suspend fun update(name: String, email: String) = withContext(ioDispatcher) {

        // A null token skips the request entirely and ends in the generic failure at the end.
        app.getFirebaseNotificationToken().first()?.let {
            val res = RestApi(profileRepository = app.profileRepository).patchProfile(name, email, it)
            when (res) {
                is ResultApi.Success -> {
                    val dt = res.data
                    // If save returns false, control falls out of the when and reaches the generic
                    // failure rather than success.
                    profileRepository.save(
                        Profile(
                            dt.customerId,
                            dt.customerNumber,
                            dt.username,
                            dt.email,
                            dt.promoCode ?: "",
                            dt.countryId,
                            dt.balance.toString().toBigDecimal()
                        )
                    ).also { updated ->
                        if (updated) {
                            return@withContext ResultUI.success("Profile Updated")
                        }
                    }
                }
                is ResultApi.Error -> {
                    return@withContext ResultUI.failure(res.exception.message)
                }
            }
        }
        return@withContext ResultUI.failure("Profile is not updated. Please try again later")
    }
}
