/*
 * Value-change handler that drops each incoming string without any effect.
 */
package com.galbetra.android.ui.connect

object LoginContentPreviewValueChange: Function1<String, Unit> {
    override fun invoke(it: String) {}
}
