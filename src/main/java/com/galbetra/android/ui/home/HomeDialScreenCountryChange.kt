/*
 * Adapts a country-taking callback by passing each selected country unchanged to the phone view
 * model's onCountryChange.
 */
package com.galbetra.android.ui.home

import com.galbetra.android.viewmodel.PhoneViewModel
import com.galbetra.shared.data.Country

/**
 * Synthetic class for lambda of HomeDialScreen
 */
internal class HomeDialScreenCountryChange(
    private val phoneViewModel: PhoneViewModel,
) : (Country) -> Unit {
    override fun invoke(country: Country) {
        phoneViewModel.onCountryChange(country)
    }
}
