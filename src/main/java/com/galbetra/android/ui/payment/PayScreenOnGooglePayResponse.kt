/*
 * Handles a Google Pay result. Invoking the object copies the order id, developer payload and
 * purchase token onto the payment view model, then starts processing with the method fixed when
 * the handler was built.
 */
package com.galbetra.android.ui.payment

import com.galbetra.android.viewmodel.PaymentViewModel
import com.galbetra.shared.data.PaymentMethodType

class PayScreenOnGooglePayResponse(
    private val viewmodel: PaymentViewModel,
    private val startProcess: (PaymentMethodType, String?) -> Unit,
    private val paymentMethodType: PaymentMethodType,
    private val paymentMethodId: String?
) {
    /**
     * The purchase token is stored under paymentData, the field name the view model's parameter
     * uses.
     */
    operator fun invoke(it: GooglePayProcessor.Companion.Response) {
        // The Google Pay response fields are stored before startProcess runs, so they are already
        // in place when it starts.
        viewmodel.paramGooglePay =
            PaymentViewModel.Companion.ParamGooglePay(
                orderId = it.orderId,
                developerPayload = it.developerPayload,
                paymentData = it.purchaseToken,
            )
        // Starts the process with the method type and id captured at construction.
        startProcess(paymentMethodType, paymentMethodId)
    }
}
