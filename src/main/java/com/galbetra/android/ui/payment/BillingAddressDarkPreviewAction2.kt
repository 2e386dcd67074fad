/*
 * Singleton callback with no arguments whose invocation has no effect.
 */
package com.galbetra.android.ui.payment

internal object BillingAddressDarkPreviewAction2 : () -> Unit {
    override fun invoke() {}
}
