/*
 * Click callback that forwards each invocation to the wrapped share handler.
 */
package com.galbetra.android.ui.common

internal class ShareButtonClick(private val onShareBtnClick: () -> Unit) : () -> Unit {
    override fun invoke() {
        onShareBtnClick()
    }
}
