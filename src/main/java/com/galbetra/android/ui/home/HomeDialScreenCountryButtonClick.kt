package com.galbetra.android.ui.home

/**
 * Synthetic class for lambda of HomeDialScreen
 */
internal class HomeDialScreenCountryButtonClick(
    private val onCountryBtnClick: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Always passes false to the handler whenever the button is clicked.
        onCountryBtnClick(false)
    }
}
