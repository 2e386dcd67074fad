/*
 * Singleton string callback that discards whatever text it is given.
 */
package com.galbetra.android.ui.payment

internal object BillingAddressPreviewText2 : (String) -> Unit {
    override fun invoke(p1: String) {}
}
