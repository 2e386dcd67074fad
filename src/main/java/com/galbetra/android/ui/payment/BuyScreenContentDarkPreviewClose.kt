/*
 * Provides a close action that does nothing and returns Unit.
 */
package com.galbetra.android.ui.payment

object BuyScreenContentDarkPreviewClose {
    operator fun invoke() = Unit
}
