/*
 * Receives the outcome of a card encryption request from the payment SDK and turns it into a
 * Result on the producer channel it was given. Transport errors are logged in detail but sent as
 * one generic failure message. A finished call sends success with the request id, request token
 * and encrypted payment data only on accept. Every other decision becomes a failure whose message
 * is the decision name.
 */
package com.galbetra.android.viewmodel

import android.util.Log

import com.cybersource.inappsdk.common.error.SDKError
import com.cybersource.inappsdk.common.error.SDKErrorType
import com.cybersource.inappsdk.datamodel.response.SDKGatewayResponse
import com.cybersource.inappsdk.datamodel.transaction.callbacks.SDKApiConnectionCallback
import com.cybersource.inappsdk.datamodel.response.SDKResponseDecision

import kotlin.Result

import kotlinx.coroutines.channels.ProducerScope

/**
 * scope is the channel that performTokenization passes in; this class only sends to it and never
 * closes it.
 */
class TokenizeConnectionCallback(
    val scope: ProducerScope<Result<PaymentViewModel.Companion.CardTokenized>>
) : SDKApiConnectionCallback {
    override fun onErrorReceived(sdkError: SDKError) {
        val errorCode = sdkError.getErrorCode()
        val errorExtraMessage: String = sdkError.getErrorExtraMessage()
        val errorMessage: String = sdkError.getErrorMessage()
        val errorType: SDKErrorType = sdkError.getErrorType()

        Log.e(
            "PaymentViewModel",
            "onErrorReceived: connectionCallback [$errorCode] [$errorExtraMessage] [$errorMessage] [${errorType.name}] "
        )

        // The SDK error details stay in the log; the caller only sees this fixed message.
        scope.trySend(Result.failure(RuntimeException("We are unable to process your payment")))
    }

    override fun onApiConnectionFinished(sdkGatewayResponse: SDKGatewayResponse) {
        val requestId: String = sdkGatewayResponse.requestId
        val requestToken: String = sdkGatewayResponse.requestToken
        val encryptedPaymentData: String = sdkGatewayResponse.encryptedPaymentData
        val decision = sdkGatewayResponse.decision
        val reasonCode = sdkGatewayResponse.reasonCode
        val type = sdkGatewayResponse.type

        Log.d(
            "PaymentViewModel",
            "onApiConnectionFinished: requestId [$requestId]"
        )
        // A null decision sends nothing, so this response produces no result on the channel; only
        // the reason code, if present, is logged.
        decision?.let {
            Log.d("PaymentViewModel", "onApiConnectionFinished: decision  $decision")

            when (decision) {
                // Payment gateway has accepted the transaction
                SDKResponseDecision.SDK_ACCEPT -> {
                    // Accept is the single path that produces a CardTokenized value, built from
                    // the three strings read above.
                    scope.trySend(
                        Result.success(
                            PaymentViewModel.Companion.CardTokenized(
                                requestId, requestToken, encryptedPaymentData
                            )
                        )
                    )
                }

                // Payment gateway encountered an error
                SDKResponseDecision.SDK_ERROR -> {
                    // Error, reject, review and unknown all send a failure whose message is the
                    // enum constant name, such as SDK_REJECT, so callers can tell them apart only
                    // by that text.
                    scope.trySend(
                        Result.failure(
                            RuntimeException(
                                decision.name
                            )
                        )
                    )
                }

                // Payment gateway has rejected the transaction
                SDKResponseDecision.SDK_REJECT -> {
                    scope.trySend(
                        Result.failure(
                            RuntimeException(
                                decision.name
                            )
                        )
                    )
                }

                // Payment gateway has flagged the transaction for review
                SDKResponseDecision.SDK_REVIEW -> {
                    scope.trySend(
                        Result.failure(
                            RuntimeException(
                                decision.name
                            )
                        )
                    )
                }

                // Gateway decision has not been defined
                SDKResponseDecision.SDK_UNKNOWN -> {
                    scope.trySend(
                        Result.failure(
                            RuntimeException(
                                decision.name
                            )
                        )
                    )
                }

            }
        }

        // The reason code is only logged and does not change what was sent.
        reasonCode?.let {
            Log.d("PaymentViewModel", "onApiConnectionFinished: reasonCode $reasonCode")
        }

    }
}
