/*
 * Declares serializable data classes, grouped in one object, that the kotlinx.serialization plugin
 * encodes and decodes by property name. Most are flat records of strings and numbers. Shares is
 * the one class that nests others, holding a Meta and a list of Share. Properties with a default
 * may be left out of the input. Under default Json settings, the rest must be present, including
 * nullable ones that have no default.
 */
package com.galbetra.shared.data

import kotlinx.serialization.Serializable

/**
 * Serves only as a namespace, so each class is referred to as ApiResponse.Name.
 */
object ApiResponse {

    @Serializable
    data class NonceResponse(
        val nonce: String
    )

    /**
     * The balance is a Double, so a balance in the millions keeps its cents.
     */
    @Serializable
    data class LoginResponse(
        val customerId: String,
        val customerNumber: String,
        val balance: Double,
        val balanceRefill: Float,
        val username: String,
        val email: String,
        val promoCode: String? = null,
        val countryId: String,
        val authorizationSignature: String?="authorizationToken",
        val authorizationToken: String,
    )
    @Serializable
    data class PaymentInitResponse(
        val paymentId: String,
        val paymentSignature: String,
        val verificationNonce: String
    )
    @Serializable
    data class CallNonce(
        val callId: String,
        val callToken: String
    )
    @Serializable
    data class PaymentResponse(
        val id: String,
        val amount: Float,
        val date: Long,
        val canonicalName: String
    )
    @Serializable
    data class PaymentMethodResponse(
        val id: String,
        val type: String,
        val canonicalName: String,
        val last4: String,
        val isDefault: Boolean
    )
    /**
     * Carries the same eight fields as LoginResponse, minus the two authorization fields.
     */
    @Serializable
    data class ProfileResponse(
        val customerId: String,
        val customerNumber: String,
        val balance: Double,
        val balanceRefill: Float,
        val username: String,
        val email: String,
        val promoCode: String? = null,
        val countryId: String
    )
    @Serializable
    data class Rate(
        val countryId: String,
        val country: String,
        val rate: Float
    )
    @Serializable
    data class Meta(
        val count: Int,
        val offset: Int,
        val total: Int
    )
    /**
     * detail2 is nullable but has no default, so the key must still appear in the input, even if
     * its value is null.
     */
    @Serializable
    data class Share(
        val id: String,
        val date: Long,
        val amount: Float,
        val detail: String,
        val type: String,
        val detail2: String?
    )
    /**
     * The three Meta counters are plain Ints and are not checked against the size of data.
     */
    @Serializable
    data class Shares(
        val meta: Meta,
        val data: List<Share>
    )
    /**
     * photo follows the same rule as Share.detail2: it may be null, but the key cannot be omitted.
     */
    @Serializable
    data class Friend(
        val number: String,
        val photo: String?
    )
    /**
     * Matches ProfileResponse field for field, including the optional promoCode.
     */
    @Serializable
    data class UpdateResponse(
        val customerId: String,
        val customerNumber: String,
        val balance: Double,
        val balanceRefill: Float,
        val username: String,
        val email: String,
        val promoCode:  String? = null,
        val countryId: String
    )
    @Serializable
    data class ShareResponse(
        val id: String,
        val amount: Float,
        val date: Long,
        val number: String
    )
    /**
     * Shares id, amount and date with ShareResponse but has card where ShareResponse has number.
     */
    @Serializable
    data class Recharge(
        val id: String,
        val amount: Float,
        val date: Long,
        val card: String
    )
}
