package com.galbetra.shared.network

import com.galbetra.shared.data.Address
import com.galbetra.shared.data.ApiRequest
import com.galbetra.shared.data.ApiResponse
import com.galbetra.shared.data.Config
import com.galbetra.shared.data.ErrorResult
import com.galbetra.shared.data.ResultApi
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.timeout
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Sends payment requests to the payments API. Every failure comes back as ResultApi.Error rather
 * than as an exception.
 */
@ExperimentalSerializationApi
class RestApi(
    private val ioDispatcher: CoroutineDispatcher,
    private val json: Json,
    private val client: HttpClient
){

    /**
     * Posts a PayPal payment as JSON and returns the decoded PaymentResponse on success.
     */
    suspend fun payPayPal(
        amount: Float,
        paymentId: String,
        storeToVault: Boolean,
        deviceData: String,
        paymentData: String,
        billingAddress: Address,
        verificationNonce: String,
        verificationToken: String
    ): ResultApi<ApiResponse.PaymentResponse> = withContext(ioDispatcher) {
        try {
            val paymentPayPalRequest = ApiRequest.PaymentPayPalRequest(
                amount,
                paymentId,
                storeToVault,
                deviceData,
                paymentData,
                billingAddress,
                verificationNonce,
                verificationToken
            )

            // The 30000 ms limit (30 s) covers the whole request, from connecting through to
            // reading the response.
            val httpStatement: HttpStatement = client.prepareRequest {
                url(Config.GALBETRA_API_URL + "/payments/paypal")
                timeout {
                    requestTimeoutMillis = 30000L
                }
                // The JSON content type tells the client to serialize the request object as JSON.
                contentType(ContentType.Application.Json)
                setBody(paymentPayPalRequest)
                method = HttpMethod.Post
            }
            // If the success body fails to decode, the else branch below returns an empty
            // ErrorResult.
            val paymentResponse: ApiResponse.PaymentResponse =
                httpStatement.execute().call.body<ApiResponse.PaymentResponse>()
            return@withContext ResultApi.Success(paymentResponse)
        } catch (e: Throwable) {
            e.printStackTrace()
            // Ktor raises ClientRequestException for 4xx and ServerResponseException for 5xx when
            // the client validates status codes. Any other error gets an empty ErrorResult.
            when (e) {
                is ClientRequestException -> {
                    try {
                        // The server may send an error body that is not JSON, so a failed decode
                        // falls back to an empty ErrorResult.
                        val errorResponse: ErrorResult = json.decodeFromString(
                            e.response.bodyAsText()
                        )
                        ResultApi.Error(errorResponse)
                    } catch (e: Exception) {
                        ResultApi.Error(ErrorResult())
                    }
                }
                is ServerResponseException -> {
                    try {
                        val errorResponse: ErrorResult = json.decodeFromString(
                            e.response.bodyAsText()
                        )
                        ResultApi.Error(errorResponse)
                    } catch (e: Exception) {
                        ResultApi.Error(ErrorResult())
                    }
                }
                else -> {
                    ResultApi.Error(ErrorResult())
                }
            }
        }
    }

    /**
     * Posts a Google Pay payment as JSON. The timeout and error mapping match payPayPal, but the
     * stack trace is not printed.
     */
    suspend fun payGooglePay(
        paymentId: String, paymentData: String,
        orderId: String,
        developerPayload: String,
        verificationNonce: String,
        verificationToken: String
    ): ResultApi<ApiResponse.PaymentResponse> =
        withContext(ioDispatcher) {
            try {
                val paymentGooglePay = ApiRequest.PaymentGooglePay(
                    paymentId,
                    paymentData,
                    orderId,
                    developerPayload,
                    verificationNonce,
                    verificationToken
                )
                val httpStatement: HttpStatement = client.prepareRequest {
                    url(Config.GALBETRA_API_URL + "/payments/google-pay")
                    timeout {
                        requestTimeoutMillis = 30000L
                    }
                    contentType(ContentType.Application.Json)
                    setBody(paymentGooglePay)
                    method = HttpMethod.Post
                }

                val paymentResponse: ApiResponse.PaymentResponse =
                    httpStatement.execute().call.body<ApiResponse.PaymentResponse>()
                return@withContext ResultApi.Success(paymentResponse)
            } catch (e: Throwable) {
                // 4xx and 5xx responses carry an ErrorResult body when the server provides one.
                // Network and decoding errors fall through to an empty ErrorResult.
                when (e) {
                    is ClientRequestException -> {
                        try {
                            val errorResponse: ErrorResult = json.decodeFromString(
                                e.response.bodyAsText()
                            )
                            ResultApi.Error(errorResponse)
                        } catch (e: Exception) {
                            ResultApi.Error(ErrorResult())
                        }
                    }
                    is ServerResponseException -> {
                        try {
                            val errorResponse: ErrorResult = json.decodeFromString(
                                e.response.bodyAsText()
                            )
                            ResultApi.Error(errorResponse)
                        } catch (e: Exception) {
                            ResultApi.Error(ErrorResult())
                        }
                    }
                    else -> {
                        ResultApi.Error(ErrorResult())
                    }
                }
            }
        }

}
