/*
 * Wraps a no-argument callback and calls it unchanged on each invoke.
 */
package com.galbetra.android.ui.common

internal class KeypadButtonClick(private val onKeypadBtnClick: () -> Unit) : () -> Unit {
    override fun invoke() {
        onKeypadBtnClick.invoke()
    }
}
