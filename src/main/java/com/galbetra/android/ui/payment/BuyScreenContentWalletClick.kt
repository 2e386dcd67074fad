/*
 * Forwards a stored wallet choice to the click handler as a VAULT payment, with the wallet's id as
 * the method id.
 */
package com.galbetra.android.ui.payment

import com.galbetra.shared.data.PaymentMethodType
import com.galbetra.shared.data.Wallet

class BuyScreenContentWalletClick(
    private val onPaymentBtnClick: (PaymentMethodType, String?) -> Unit,
    private val item: Wallet,
) {
    operator fun invoke() {
        onPaymentBtnClick(PaymentMethodType.VAULT, item.id)
    }
}
