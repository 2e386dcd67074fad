/*
 * Forwards a credit-card payment choice to the supplied click handler, with no payment method id.
 */
package com.galbetra.android.ui.payment

import com.galbetra.shared.data.PaymentMethodType

class BuyScreenContentCreditCardClick(
    private val onPaymentBtnClick: (PaymentMethodType, String?) -> Unit,
) {
    operator fun invoke() {
        onPaymentBtnClick(PaymentMethodType.CREDIT_CARD, null)
    }
}
