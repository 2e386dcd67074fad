/*
 * Wraps a button click callback in a class that implements the no-argument function type.
 */
package com.galbetra.android.ui.payment

internal class ButtonClickFunction(
    private val onBtnClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onBtnClick()
    }
}
