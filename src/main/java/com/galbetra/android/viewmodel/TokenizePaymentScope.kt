/*
 * Starts card encryption through the payment SDK for one payment and wires the result into the
 * producer channel it extends. The view model supplies the transaction object and the application
 * context. A TokenizeConnectionCallback bound to this channel receives the gateway response. Any
 * exception thrown while starting the call becomes a generic failure on the same channel.
 */
package com.galbetra.android.viewmodel

import android.util.Log

import com.cybersource.inappsdk.connectors.inapp.InAppSDKApiClient
import com.cybersource.inappsdk.datamodel.transaction.callbacks.SDKApiConnectionCallback
import com.cybersource.inappsdk.datamodel.transaction.fields.SDKBillTo
import com.cybersource.inappsdk.datamodel.transaction.fields.SDKCardData
import com.galbetra.android.utils.Config

import kotlin.Result

import kotlinx.coroutines.channels.ProducerScope

internal fun ProducerScope<Result<PaymentViewModel.Companion.CardTokenized>>.performTokenization(
    viewModel: PaymentViewModel,
    paymentId: String,
    cardData: SDKCardData,
    billData: SDKBillTo,
    paymentToken: String
) {


    val sdkTransactionObject =
        viewModel.getTransactionObject(paymentId, cardData, billData)

    val connectionCallback: SDKApiConnectionCallback =
        TokenizeConnectionCallback(this)

    // The connection timeout is 5 * 1000 = 5000. The callback set here is the only route by which
    // the gateway's answer reaches the channel.
    val mApiClient = InAppSDKApiClient.Builder(
        viewModel.app,
        InAppSDKApiClient.Environment.ENV_PROD,
        Config.CS_MERCHANT_ID
    )
        .sdkConnectionCallback(connectionCallback)
        .sdkApiTestEndpoint(Config.CS_TEST_ENDPOINT)
        .sdkApiProdEndpoint(Config.CS_PROD_ENDPOINT)
        .transactionNamespace(Config.CS_NAMESPACE)
        .sdkConnectionTimeout(5 * 1000)
        .build()


    try {
        // The boolean return is only logged; whether the request itself succeeded arrives later
        // through the callback.
        val isPerformed: Boolean =
            mApiClient.performApi(InAppSDKApiClient.Api.API_ENCRYPTION, sdkTransactionObject, paymentToken)
        Log.d(
            "PaymentViewModel",
            "getPaymentDataEncrypted: isPerformed $isPerformed]"
        )

    } catch (e: NullPointerException) {
        Log.e(
            "PaymentViewModel",
            "getPaymentDataEncrypted: NullPointerException " + e.message
        )
        trySend(Result.failure(RuntimeException("Please try again later")))
    } catch (t: Throwable) {
        Log.e(
            "PaymentViewModel",
            "getPaymentDataEncrypted: Throwable " + t.message
        )
        trySend(Result.failure(RuntimeException("Please try again later")))
    }
}
