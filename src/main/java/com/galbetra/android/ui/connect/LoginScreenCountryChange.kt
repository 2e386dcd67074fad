/*
 * Routes a chosen country straight into the phone view model's onCountryChange, without other
 * processing.
 */
package com.galbetra.android.ui.connect

import com.galbetra.android.viewmodel.PhoneViewModel
import com.galbetra.shared.data.Country

class LoginScreenCountryChange(
    private val phoneViewModel: PhoneViewModel,
): (Country) -> Unit {
    override fun invoke(country: Country) {
        phoneViewModel.onCountryChange(country)
    }
}
