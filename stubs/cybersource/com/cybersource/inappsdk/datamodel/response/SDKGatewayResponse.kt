// Stand-in for the CyberSource In-App SDK (com.cybersource.inappsdk): the encryption response.
package com.cybersource.inappsdk.datamodel.response

import com.cybersource.inappsdk.datamodel.transaction.SDKTransactionType

enum class SDKResponseDecision { SDK_ACCEPT, SDK_ERROR, SDK_REJECT, SDK_REVIEW, SDK_UNKNOWN }

class SDKGatewayResponse(
    val type: SDKTransactionType,
    val decision: SDKResponseDecision?,
    val reasonCode: Int?,
    val requestId: String,
    val requestToken: String,
    val encryptedPaymentData: String
)
