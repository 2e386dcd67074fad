/*
 * Starts a payment attempt: it flags processing, requests a payment init for a fresh order id, and
 * on success records the result before sending the user down the flow for the chosen method.
 * PayPal gets a Braintree client built from the returned token and begins account tokenization. A
 * credit card opens card entry, and a vaulted method goes straight to processing. Google Pay is
 * handed to GooglePayProcessor, whose success path reaches startProcess. A failed init only shows
 * its message in a snackbar.
 */
package com.galbetra.android.ui.payment

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.MutableState
import androidx.fragment.app.FragmentActivity
import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.PayPalCheckoutRequest
import com.braintreepayments.api.PayPalClient
import com.galbetra.android.viewmodel.PaymentViewModel
import com.galbetra.shared.data.PaymentMethodType
import com.galbetra.shared.data.ResultUI
import java.math.BigDecimal
import java.util.UUID
import kotlinx.coroutines.CoroutineScope

internal suspend fun onPayBtnClick(
    viewmodel: PaymentViewModel,
    amount: BigDecimal,
    paymentMethodType: PaymentMethodType,
    scope: CoroutineScope,
    goCreditCard: () -> Unit,
    startProcess: (PaymentMethodType, String?) -> Unit,
    paymentMethodId: String?,
    context: Context,
    activity: AppCompatActivity,
    onSnackBarMessage: (String) -> Unit,
    isProcessing: MutableState<Boolean>
) {
    isProcessing.value = true

    // Each click gets a new random id, and the same id is passed to initPayment and to
    // PayScreenOnPayResult.
    val orderId = UUID.randomUUID().toString()
    when(val initResponse = viewmodel.initPayment(orderId,amount,paymentMethodType))
    {
        is ResultUI.success<*> -> {
            // Awaited, so paramInit is set before routing below opens the process screen.
            PayScreenOnPayResult(viewmodel = viewmodel,amount,orderId,initResponse)()

            when(paymentMethodType)
            {
                PaymentMethodType.PAYPAL -> {

                    // The client is authorized with the paymentToken from the init response. The
                    // cast assumes a successful init carries an InitResponse.
                    viewmodel.braintreeClient =
                        BraintreeClient(
                            context,
                            (initResponse.data as PaymentViewModel.Companion.InitResponse).paymentToken
                        )

                    // The non-null assertion holds because braintreeClient was assigned just
                    // above.
                    viewmodel.payPalClient = PayPalClient(viewmodel.braintreeClient!!)

                    val paypalRequest = PayPalCheckoutRequest(amount.toString())
                    paypalRequest.currencyCode = "USD"

                    // The callback handles only the error case, turning it into a snackbar
                    // message.
                    viewmodel.payPalClient?.let { payPalClient ->
                        payPalClient.tokenizePayPalAccount(
                            context as FragmentActivity,
                            paypalRequest
                        ) { error ->
                            if (error != null) {
                                error.printStackTrace()
                                onSnackBarMessage("Unable to start paypal")
                            }
                        }
                    }

                }

                PaymentMethodType.CREDIT_CARD -> {
                    goCreditCard()
                }

                PaymentMethodType.VAULT -> {
                    // A vaulted method skips further input and passes its saved paymentMethodId
                    // straight to processing.
                    startProcess(paymentMethodType,paymentMethodId)
                }

                PaymentMethodType.GOOGLE_PAY -> {
                    // The success callback wraps startProcess together with the method type and
                    // id.
                    GooglePayProcessor(
                        amount = amount,
                        context,
                        activity,
                        scope = scope,
                        onSuccess = PayScreenOnGooglePayResponse(viewmodel,startProcess,paymentMethodType,paymentMethodId)::invoke,
                        onFailure = PayScreenOnSnackBarMessage(onSnackBarMessage)::invoke
                    )
                }

                else -> {

                }
            }

        }

        is ResultUI.failure -> {
            onSnackBarMessage(initResponse.message)
        }

        else -> {

        }
    }
}
