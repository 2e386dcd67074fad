/*
 * Transaction kinds with their exact string values, which mix hyphens and underscores; UNKNOWN is
 * getType's fallback.
 */
package com.galbetra.shared.data

enum class TransactionType(val value: String) {
    SHARE_SENT("share-sent"),
    SHARE_RECEIVED("share-received"),
    RECHARGE("recharge"),
    CREDIT_CARD("credit_card"),
    PAYPAL("paypal"),
    GOOGLE_PAY("google_pay"),
    VOICE_CALL("voice-call"),
    UNKNOWN("unknown")
}
