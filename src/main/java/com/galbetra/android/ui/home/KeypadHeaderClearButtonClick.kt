package com.galbetra.android.ui.home

/**
 * Synthetic class for lambda of KeypadHeaderComponent
 */
internal class KeypadHeaderClearButtonClick(
    private val onClearBtnClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Passes the clear click to the wrapped handler unchanged.
        onClearBtnClick()
    }
}
