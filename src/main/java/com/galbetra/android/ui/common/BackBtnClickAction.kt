/*
 * Adapts a back-navigation callback into a function object; invoking it forwards to that callback.
 */
package com.galbetra.android.ui.common

internal class BackBtnClickAction(
    private val onBackBtnClick: () -> Unit,
) : () -> Unit {
    override fun invoke() = onClick()
    fun onClick() {
        onBackBtnClick()
    }
}
