/*
 * Serializable record of one transaction: id, date as a Long, a Double amount, a type and detail
 * text. A second constructor takes a Float amount and converts it through its string form, and
 * getType maps raw type strings to enum values.
 */
package com.galbetra.shared.data

import kotlinx.serialization.Serializable

@Serializable
data class Transaction (
    val id: String,
    val date: Long,
    val amount: Double,
    val type: TransactionType,
    val detail: String,
) {
    // The API's amounts are Float; toString keeps the sent decimal (2.3f -> 2.3, not 2.299999952)
    constructor(id: String, date: Long, amount: Float, type: TransactionType, detail: String) :
        this(id, date, amount.toString().toDouble(), type, detail)

    companion object {
        // Compares value exactly against each enum's string, so case differs count as unmatched;
        // any unmatched string, such as "PayPal" or "", returns UNKNOWN.
        fun getType(value: String): TransactionType {
            return when (value) {
                TransactionType.SHARE_SENT.value -> TransactionType.SHARE_SENT
                TransactionType.SHARE_RECEIVED.value -> TransactionType.SHARE_RECEIVED
                TransactionType.RECHARGE.value -> TransactionType.RECHARGE
                TransactionType.CREDIT_CARD.value -> TransactionType.CREDIT_CARD
                TransactionType.PAYPAL.value -> TransactionType.PAYPAL
                TransactionType.GOOGLE_PAY.value -> TransactionType.GOOGLE_PAY
                TransactionType.VOICE_CALL.value -> TransactionType.VOICE_CALL
                else -> TransactionType.UNKNOWN
            }
        }
    }
}
