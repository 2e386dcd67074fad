package com.galbetra.shared.network

import com.galbetra.shared.data.ApiRequest
import com.galbetra.shared.data.ApiResponse
import com.galbetra.shared.data.Config
import com.galbetra.shared.data.ErrorResult
import com.galbetra.shared.data.ResultApi
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.timeout
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Calls return ResultApi and map failures to Error.
 */
@ExperimentalSerializationApi
class RestApi {
    private val client = HttpClient {
        // Must stay installed: the per-request timeout block below depends on this plugin.
        install(HttpTimeout)
        install(ContentNegotiation) {
            // Only response bodies read through this client skip unknown keys. Error bodies go
            // through the separate json below, which does not, so extra fields there send the call
            // to the default ErrorResult().
            json(Json { ignoreUnknownKeys = true })
        }
    }
    private val json = Json {
        prettyPrint = true
        isLenient = true
    }

    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    suspend fun payWithPaymentMethod(
        amount: Float,
        paymentMethodId: String,
        verificationNonce: String,
        verificationToken: String,
    ): ResultApi<ApiResponse.PaymentResponse> = withContext(ioDispatcher) {
        return@withContext try {
            val response: HttpResponse = client.post(
                "${Config.GALBETRA_API_URL}/payments/credit-card/$paymentMethodId"
            ) {
                timeout {
                    // 100,000 ms, i.e. 100 seconds, for this request alone.
                    requestTimeoutMillis = 100_000L
                }
                contentType(ContentType.Application.Json)
                setBody(ApiRequest.PaymentWithPaymentMethod(amount, verificationNonce, verificationToken))
            }
            ResultApi.Success(response.body<ApiResponse.PaymentResponse>())
        } catch (e: Throwable) {
            e.printStackTrace()
            when (e) {
                is ClientRequestException -> {
                    try {
                        val ad = e.response.bodyAsText()
                        // The error body is parsed with the lenient json, so loosely formatted
                        // JSON is still accepted.
                        val err = json.decodeFromString<ErrorResult>(ad)
                        ResultApi.Error(err)
                    } catch (e: Exception) {
                        // An unreadable or unparsable error body yields the default ErrorResult().
                        ResultApi.Error(ErrorResult())
                    }
                }
                is ServerResponseException -> {
                    try {
                        val ad = e.response.bodyAsText()
                        val err = json.decodeFromString<ErrorResult>(ad)
                        ResultApi.Error(err)
                    } catch (e: Exception) {
                        ResultApi.Error(ErrorResult())
                    }
                }
                else -> {
                    // Anything else, such as a timeout, connection failure or an undecodable
                    // success body, also becomes the default ErrorResult(), so callers get an
                    // Error result rather than an exception.
                    ResultApi.Error(ErrorResult())
                }
            }
        }
    }

    suspend fun validateCredentials(
        number: String
    ): ResultApi<ApiResponse.ProfileResponse> = withContext(ioDispatcher){
        return@withContext try {
            val response: HttpResponse = client.get(
                "${Config.GALBETRA_API_URL}/me"){}
            val profile = response.body<ApiResponse.ProfileResponse>()
            // A successful profile fetch still counts as a failure unless its customer number
            // equals the given one exactly.
            if(profile.customerNumber == number)
                ResultApi.Success(profile)
            else
                ResultApi.Error(ErrorResult("Unauthorized", "Unauthorized"))
        } catch (e: Throwable) {
            when (e) {
                is ClientRequestException -> {
                    try {
                        val ad = e.response.bodyAsText()
                        val err = json.decodeFromString<ErrorResult>(ad)
                        ResultApi.Error(err)
                    } catch (e: Exception) {
                        ResultApi.Error(ErrorResult())
                    }
                }
                is ServerResponseException -> {
                    try {
                        val ad = e.response.bodyAsText()
                        val err = json.decodeFromString<ErrorResult>(ad)
                        ResultApi.Error(err)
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
