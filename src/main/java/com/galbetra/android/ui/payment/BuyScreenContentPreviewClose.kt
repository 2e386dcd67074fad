/*
 * Provides a close action that does nothing when invoked.
 */
package com.galbetra.android.ui.payment

object BuyScreenContentPreviewClose {
    operator fun invoke() = Unit
}
