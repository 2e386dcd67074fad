/*
 * Ignores every call, giving a () -> Unit parameter a do-nothing handler.
 */
package com.galbetra.android.ui.common

private object RatesContentPreviewCallback4 : () -> Unit {

    override fun invoke() = Unit
}
