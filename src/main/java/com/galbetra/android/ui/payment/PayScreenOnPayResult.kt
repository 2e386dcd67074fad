/*
 * Copies a successful init response onto the view model as payment parameters, together with this
 * screen's amount and payment id, then records the verification nonce for that payment.
 */
package com.galbetra.android.ui.payment

import com.galbetra.android.viewmodel.PaymentViewModel
import com.galbetra.shared.data.ResultUI

import java.math.BigDecimal

class PayScreenOnPayResult(
    private val viewmodel: PaymentViewModel,
    private val amount: BigDecimal,
    private val paymentId: String,
    private val result: ResultUI<PaymentViewModel.Companion.InitResponse>
) {
    /**
     * The result must be ResultUI.success, because the unchecked cast throws ClassCastException
     * for any other variant.
     */
    suspend operator fun invoke() {
        (result as ResultUI.success<PaymentViewModel.Companion.InitResponse>).data.let {
            viewmodel.paramInit =
                PaymentViewModel.Companion.ParamInit(
                    amount = amount,
                    paymentId = paymentId,
                    paymentToken = it.paymentToken,
                    sessionId = it.sessionId,
                    verificationNonce = it.verificationNonce
                )
            // Runs after paramInit is assigned and reuses the same paymentId and nonce that were
            // just stored.
            viewmodel.updateVerificationToken(paymentId, it.verificationNonce)
        }
    }
}
