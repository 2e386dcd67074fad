/*
 * Function object whose invocation forwards through onClick to the given rate-button callback.
 */
package com.galbetra.android.ui.common

internal class RateBtnClickAction(
    private val onRateBtnClick : () -> Unit
) : () -> Unit {
    override fun invoke() {
        onClick()
    }
    fun onClick() {
        onRateBtnClick()
    }
}
