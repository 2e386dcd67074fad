package com.galbetra.android.ui.home

/**
 * Synthetic class for lambda of KeypadHeaderComponent
 */
internal class KeypadHeaderCountryButtonClick(
    private val onCountryBtnClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Passes the click to the wrapped handler with no arguments.
        onCountryBtnClick()
    }
}
