/*
 * Function object that forwards each country it is called with to the view model's country-change
 * method.
 */
package com.galbetra.android.ui.common

import com.galbetra.android.viewmodel.PhoneViewModel
import com.galbetra.shared.data.Country

class CountryChangeHandler(private val phoneViewModel: PhoneViewModel) : (Country) -> Unit {
    override fun invoke(country: Country) {
        phoneViewModel.onCountryChange(country)

    }
}
