/*
 * Wraps a button callback as a function object that forwards each invocation unchanged.
 */
package com.galbetra.android.ui.connect

class LoginContentButtonClick(
    private val onBtnClick: () -> Unit,
): () -> Unit {
    override fun invoke() {
        onBtnClick()
    }
}
