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
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.timeout
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * REST client for the sign-up and credit card payment requests.
 * Each call runs on the IO dispatcher and maps failures to ResultApi.Error.
 */
@ExperimentalSerializationApi
class RestApi {
    private val ioDispatcher: CoroutineDispatcher = getIODispatcher()

    /**
     * ignoreUnknownKeys lets extra server fields pass. coerceInputValues turns nulls or unknown
     * enum values into declared defaults. explicitNulls = false leaves null properties out when
     * encoding.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
        coerceInputValues = true
    }

    private val client = HttpClient {
        // expectSuccess makes 4xx responses throw ClientRequestException and 5xx throw
        // ServerResponseException, which the catch blocks below rely on to read the server's error
        // body.
        expectSuccess = true

        install(ContentNegotiation) {
            // The same Json settings encode request bodies and decode both success and error
            // responses.
            json(json)
        }
    }

    suspend fun signUp(
        verificationNonce: String,
        verificationToken: String,
        name: String,
        email: String,
        promo: String,
    ): ResultApi<ApiResponse.LoginResponse> = withContext(ioDispatcher) {
        try {
            val response = client.post {
                url(Config.GALBETRA_API_URL + "/signup")
                contentType(ContentType.Application.Json)
                setBody(
                    ApiRequest.RegisterRequest(
                        verificationNonce = verificationNonce,
                        verificationToken = verificationToken,
                        name = name,
                        email = email,
                        promo = promo
                    )
                )
            }
            // A body that fails to decode as LoginResponse also ends in the catch and maps to an
            // empty ErrorResult.
            ResultApi.Success(response.body<ApiResponse.LoginResponse>())
        } catch (e: Throwable) {
            // Only those two exceptions carry a response, so network errors and timeouts yield an
            // empty ErrorResult.
            val response = when (e) {
                is ClientRequestException -> e.response
                is ServerResponseException -> e.response
                else -> return@withContext ResultApi.Error(ErrorResult())
            }
            // The error body may not be ErrorResult JSON, so a parse failure falls back to an
            // empty ErrorResult instead of escaping.
            try {
                val errorResult: ErrorResult =
                    json.decodeFromString<ErrorResult>(response.bodyAsText())
                ResultApi.Error(errorResult)
            } catch (e: Exception) {
                ResultApi.Error(ErrorResult())
            }
        }
    }

    suspend fun payCreditCard(
        paymentId: String,
        paymentData: String,
        requestId: String,
        requestToken: String,
        sessionId: String,
        storeToVault: Boolean,
        billingAddress: Address,
        verificationNonce: String,
        verificationToken: String,
    ): ResultApi<ApiResponse.PaymentResponse> = withContext(ioDispatcher) {
        try {
            val response = client.post {
                url(Config.GALBETRA_API_URL + "/payments/credit-card")

                // This timeout applies only to this request, and other calls keep the client
                // defaults.
                timeout {
                    payCreditCardTimeout()
                }

                contentType(ContentType.Application.Json)
                setBody(
                    ApiRequest.PaymentCreditCardRequest(
                        paymentId = paymentId,
                        paymentData = paymentData,
                        requestId = requestId,
                        requestToken = requestToken,
                        sessionId = sessionId,
                        storeToVault = storeToVault,
                        billingAddr = billingAddress,
                        verificationNonce = verificationNonce,
                        verificationToken = verificationToken,
                    )
                )
            }
            ResultApi.Success(response.body<ApiResponse.PaymentResponse>())
        } catch (e: Throwable) {
            e.printStackTrace()
            // Same mapping as signUp, so callers treat both endpoints' failures alike.
            val response = when (e) {
                is ClientRequestException -> e.response
                is ServerResponseException -> e.response
                else -> return@withContext ResultApi.Error(ErrorResult())
            }
            try {
                val errorResult: ErrorResult =
                    json.decodeFromString<ErrorResult>(response.bodyAsText())
                ResultApi.Error(errorResult)
            } catch (e: Exception) {
                ResultApi.Error(ErrorResult())
            }
        }
    }
}
