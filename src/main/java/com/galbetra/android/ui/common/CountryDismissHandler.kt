/*
 * No-argument callback that calls the given country button handler with false each time.
 */
package com.galbetra.android.ui.common

class CountryDismissHandler(private val onCountryBtnClick: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        onCountryBtnClick(false)
    }
}
