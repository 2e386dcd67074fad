// Stand-in for the CyberSource In-App SDK (com.cybersource.inappsdk): the API client. Encryption
// checks the card and returns an opaque blob for the app's server: Base64 (no wrap) of
// "merchantId|merchantReferenceCode|number|MM|YYYY|cvv|firstName|lastName|postalCode"; nothing is sent
// anywhere. The result reaches the callback on the main thread.
package com.cybersource.inappsdk.connectors.inapp

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.cybersource.inappsdk.common.error.SDKError
import com.cybersource.inappsdk.common.error.SDKErrorType
import com.cybersource.inappsdk.common.exceptions.SDKInvalidCardException
import com.cybersource.inappsdk.datamodel.response.SDKGatewayResponse
import com.cybersource.inappsdk.datamodel.response.SDKResponseDecision
import com.cybersource.inappsdk.datamodel.transaction.SDKTransactionObject
import com.cybersource.inappsdk.datamodel.transaction.callbacks.SDKApiConnectionCallback
import com.cybersource.inappsdk.datamodel.transaction.fields.SDKCardData
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64

/**
 * performApi checks the card through SDKCardData.Builder and hands the outcome to the callback:
 * card failures become SDK_VALIDATION_ERROR code 102, and success is always SDK_ACCEPT with reason
 * 100, a random 22-digit requestId and a SHA-256 token of that id and the signature, where the
 * real SDK reports the gateway's decision.
 */
class InAppSDKApiClient private constructor(private val merchantId: String, private val callback: SDKApiConnectionCallback?) {
    enum class Environment { ENV_PROD }
    enum class Api { API_ENCRYPTION }

    class Builder(context: Context, environment: Environment, private val merchantId: String) {
        private var callback: SDKApiConnectionCallback? = null
        fun sdkConnectionCallback(cb: SDKApiConnectionCallback) = apply { callback = cb }
        // Gateway settings: kept for form only, as this stand-in never connects.
        fun sdkApiTestEndpoint(url: String) = this
        fun sdkApiProdEndpoint(url: String) = this
        fun transactionNamespace(ns: String) = this
        fun sdkConnectionTimeout(ms: Int) = this
        fun build() = InAppSDKApiClient(merchantId, callback)
    }

    /** Starts the request; false when it can't start (no callback, token or card). */
    fun performApi(api: Api, transaction: SDKTransactionObject, messageSignature: String): Boolean {
        val cb = callback ?: return false
        val card = transaction.cardData ?: return false
        if (messageSignature.isBlank()) return false
        val result: (SDKApiConnectionCallback) -> Unit = try {
            val checked = SDKCardData.Builder(card.accountNumber, card.expirationMonth, card.expirationYear)
                .apply { card.cvNumber?.let { cvNumber(it) } }.build()
            val bill = transaction.billTo
            val fields = listOf(merchantId, transaction.merchantReferenceCode, checked.accountNumber, checked.expirationMonth,
                checked.expirationYear, checked.cvNumber, bill?.firstName, bill?.lastName, bill?.postalCode)
            val blob = Base64.getEncoder().encodeToString(fields.joinToString("|") { it.orEmpty() }.toByteArray())
            val requestId = (1..22).map { RANDOM.nextInt(10) }.joinToString("")
            val token = Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-256").digest("$requestId|$messageSignature".toByteArray()))
            val response = SDKGatewayResponse(transaction.type, SDKResponseDecision.SDK_ACCEPT, 100, requestId, token, blob);
            { it.onApiConnectionFinished(response) }
        } catch (e: SDKInvalidCardException) {
            val error = SDKError(SDKErrorType.SDK_VALIDATION_ERROR, 102, "Invalid card data", e.message.orEmpty());
            { it.onErrorReceived(error) }
        }
        Handler(Looper.getMainLooper()).post { result(cb) }
        return true
    }

    private companion object { val RANDOM = SecureRandom() }
}
