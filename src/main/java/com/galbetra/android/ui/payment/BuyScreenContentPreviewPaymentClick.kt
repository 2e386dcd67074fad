/*
 * Takes a payment method type and id, discards them and returns Unit.
 */
package com.galbetra.android.ui.payment

import com.galbetra.shared.data.PaymentMethodType

object BuyScreenContentPreviewPaymentClick {
    operator fun invoke(paymentMethodType: PaymentMethodType, paymentMethodId: String?) = Unit
}
