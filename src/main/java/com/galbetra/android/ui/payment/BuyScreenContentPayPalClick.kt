/*
 * Forwards a PayPal payment choice to the supplied click handler, with a null method id.
 */
package com.galbetra.android.ui.payment

import com.galbetra.shared.data.PaymentMethodType

class BuyScreenContentPayPalClick(
    private val onPaymentBtnClick: (PaymentMethodType, String?) -> Unit,
) {
    operator fun invoke() {
        onPaymentBtnClick(PaymentMethodType.PAYPAL, null)
    }
}
