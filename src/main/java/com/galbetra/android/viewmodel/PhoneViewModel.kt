/*
 * Holds Compose state for phone number entry: the typed digits, the chosen country, a picked
 * contact and the parsed phone. Each change handler updates its own state, then rebuilds the
 * parsed phone from either the country calling code plus the digits or the contact's number, so
 * the parsed value follows the latest input.
 */
package com.galbetra.android.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import com.galbetra.android.utils.CountryUtil
import com.galbetra.android.utils.PhoneUtil
import com.galbetra.shared.data.Contact
import com.galbetra.shared.data.Country
import com.galbetra.shared.data.Phone

class PhoneViewModel : ViewModel() {

    private val phoneUtil: PhoneUtil = PhoneUtil()
    private val countryUtil = CountryUtil

    private val _tel: MutableState<String> = mutableStateOf("")
    private val _phone: MutableState<Phone?> = mutableStateOf(null)
    private val _country: MutableState<Country> = mutableStateOf(countryUtil.default)
    private val _contact: MutableState<Contact?> = mutableStateOf(null)

    val tel: State<String>
        get() = _tel
    val phone: State<Phone?>
        get() = _phone
    val country: State<Country>
        get() = _country

    val contact: State<Contact?>
        get() = _contact

    fun onPhoneChange(value: String) {
        _tel.value = phoneUtil.clean(value)
        // For example, calling code 33 and digits 612345678 give "+33612345678" to format.
        val p = "+${country.value.callingCode}${tel.value}"

        _phone.value = phoneUtil.format(p)
    }


    fun onCountryChange(value: Country) {
        _country.value = value

        val p = "+${country.value.callingCode}${tel.value}"
        _phone.value = phoneUtil.format(p)

    }

    fun onContactChange(value: Contact) {
        _contact.value = value
        _phone.value = phoneUtil.format(value.normalizedNumber)
        // The digits and country are overwritten only when the contact number parses; if no
        // country matches, the current one is kept.
        phone.value?.also {


            _tel.value = it.nationalNumber.toString()
            _country.value = countryUtil.findByRegionCode(it.countryCode) ?: country.value
        }


    }

    fun getTelWithIndicatif(): String {
        // Prefers the parsed E.164 form and falls back to the same concatenation the change
        // handlers build.
        return phone.value?.e164 ?: "+${country.value.callingCode}${tel.value}"
    }


}
