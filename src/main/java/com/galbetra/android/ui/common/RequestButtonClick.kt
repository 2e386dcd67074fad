/*
 * Click callback that forwards each invocation to the wrapped request handler.
 */
package com.galbetra.android.ui.common

internal class RequestButtonClick(private val onRequestBtnClick: () -> Unit) : () -> Unit {
    override fun invoke() {
        onRequestBtnClick()
    }
}
