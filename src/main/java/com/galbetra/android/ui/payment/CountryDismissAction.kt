/*
 * Builds a callback that reports false to the country-button handler.
 */
package com.galbetra.android.ui.payment

fun CountryDismissAction(onCountryBtnClick: (Boolean) -> Unit) = {
    onCountryBtnClick(false)
}
