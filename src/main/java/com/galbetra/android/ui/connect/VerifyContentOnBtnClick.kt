/*
 * Wraps a click callback and forwards each invocation unchanged to the wrapped function.
 */
package com.galbetra.android.ui.connect

private class VerifyContentOnBtnClick(
    private val onBtnClick: () -> Unit
) : () -> Unit {
    override fun invoke() {
        return this@VerifyContentOnBtnClick.onBtnClick()
    }
}
