/*
 * Request bodies are grouped as kotlinx.serialization data classes inside one object, which serves
 * only as a namespace. Each class gets a generated serializer. Property names are the default
 * serial names, so renaming a property changes the encoded key.
 */
package com.galbetra.shared.data

import kotlinx.serialization.Serializable

object ApiRequest {

    /**
     * Like every class here, no property has a default value, so decoding with the generated
     * serializer fails whenever any key is missing.
     */
    @Serializable
    data class VerifyRequest(
        val verificationNonce: String,
        val verificationToken: String,
        val verificationMethod: String,
        val customerNumber: String
    )

    @Serializable
    data class LoginRequest(
        val verificationNonce: String,
        val verificationCode: String,
        val verificationToken: String
    )


    @Serializable
    data class RegisterRequest(
        val verificationNonce: String,
        val verificationToken: String,
        val username: String,
        val email: String,
        val promoCode: String
    )

    @Serializable
    data class PaymentInitRequest(
        val paymentId: String,
        val paymentMethodType: String,
        val amount: Float,
        val currency: String
    )

    /**
     * billingAddress is of type Address, which needs its own serializer for this class to compile;
     * the PayPal request depends on it the same way.
     */
    @Serializable
    data class PaymentCreditCardRequest(
        val paymentId: String,
        val paymentData: String,
        val requestId : String,
        val requestToken: String,
        val sessionId: String,
        val storeToVault: Boolean,
        val billingAddress: Address,
        val verificationNonce: String,
        val verificationToken: String
    )

    @Serializable
    data class PaymentPayPalRequest(
        val amount: Float,
        val paymentId: String,
        val storeToVault: Boolean,
        val deviceData: String,
        val paymentData: String,
        val billingAddress: Address,
        val verificationNonce: String,
        val verificationToken: String
    )

    @Serializable
    data class PaymentGooglePay(
        val paymentId: String,
        val paymentData: String,
        val orderId: String,
        val developerPayload: String,
        val verificationNonce: String,
        val verificationToken: String
    )

    @Serializable
    data class PaymentWithPaymentMethod(
        val amount: Float,
        val verificationNonce: String,
        val verificationToken: String
    )

    @Serializable
    data class CallNonce(
        val destination : String,
        val hasVideo: Boolean,
        val lang: String,
        val playAnnouncement: Boolean
    )

    /**
     * notificationToken is the only nullable property in these requests, so it may carry null.
     * Because it has no default, its key is still required when decoding.
     */
    @Serializable
    data class UpdateProfile(
        val username: String,
        val email: String,
        val notificationToken: String?
    )

    @Serializable
    data class Share(
        val number: String,
        val amount: Float
    )

    @Serializable
    data class Recharge(
        val card: String
    )

    /**
     * No check runs at construction, so any string, including an empty one, is accepted for callId
     * and callee.
     */
    @Serializable
    data class CallInvite(
        val callId: String,
        val callee: String
    )
}
