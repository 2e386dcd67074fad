/*
 * Adapts a no-argument click into calling the Boolean callback with false.
 */
package com.galbetra.android.ui.connect

class LoginScreenCountryButtonClick(
    private val onCountryBtnClick: (Boolean) -> Unit
): () -> Unit {
    override fun invoke() {
        onCountryBtnClick(false)
    }
}
