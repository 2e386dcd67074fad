/*
 * Singleton string callback that discards whatever text it is given.
 */
package com.galbetra.android.ui.payment

internal object BillingAddressPreviewText6 : (String) -> Unit {
    override fun invoke(p1: String) {}
}
