// Stands in for the app's backend server (REST + signalling WebSocket): the JSON bodies it sends.
package com.galbetra.stub.server

import kotlinx.serialization.Serializable

/**
 * Serializable reply bodies: Page wraps Entry rows with Meta counts, LoginBody is ProfileBody plus
 * authorization fields, and ApiError carries an HTTP status with the error name.
 */
@Serializable data class ErrorBody(val name: String, val message: String)
@Serializable data class NonceBody(val nonce: String)

@Serializable
data class LoginBody(
    val customerId: String, val customerNumber: String, val balance: Double, val balanceRefill: Float,
    val username: String, val email: String, val promoCode: String?, val countryId: String,
    val authorizationSignature: String, val authorizationToken: String,
)

@Serializable
data class ProfileBody(
    val customerId: String, val customerNumber: String, val balance: Double, val balanceRefill: Float,
    val username: String, val email: String, val promoCode: String?, val countryId: String,
)

@Serializable data class RateBody(val countryId: String, val country: String, val rate: Float)
@Serializable data class RateRow(val countryId: String, val country: String, val callingCode: String, val rate: Float)
@Serializable data class PaymentInitBody(val paymentId: String, val paymentSignature: String, val verificationNonce: String)
@Serializable data class PaymentBody(val id: String, val amount: Float, val date: Long, val canonicalName: String)

@Serializable
data class MethodBody(val id: String, val type: String, val canonicalName: String, val last4: String, val isDefault: Boolean)

@Serializable data class CallBody(val callId: String, val callToken: String)
@Serializable data class ShareResult(val id: String, val amount: Float, val date: Long, val number: String)
@Serializable data class RechargeBody(val id: String, val amount: Float, val date: Long, val card: String)
@Serializable data class Meta(val count: Int, val offset: Int, val total: Int)
@Serializable data class Entry(val id: String, val date: Long, val amount: Float, val detail: String, val type: String, val detail2: String?)
@Serializable data class Page(val meta: Meta, val data: List<Entry>)
@Serializable data class FriendBody(val number: String, val photo: String?)

/** A 4xx/5xx answer: sent as ErrorResult {name, message}. */
class ApiError(val status: Int, val name: String, override val message: String) : Exception(message)
