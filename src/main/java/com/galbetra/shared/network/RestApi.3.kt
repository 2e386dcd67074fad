package com.galbetra.shared.network

import com.galbetra.shared.data.ApiRequest
import com.galbetra.shared.data.ApiResponse
import com.galbetra.shared.data.Config
import com.galbetra.shared.data.ErrorResult
import com.galbetra.shared.data.ResultApi
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.request.HttpRequestBuilder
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

@ExperimentalSerializationApi
class RestApi(
    private val ioDispatcher: CoroutineDispatcher,
    private val json: Json,
    private val client: HttpClient,
) {

    /**
     * Sends the call-init request on ioDispatcher and returns the decoded nonce, or a
     * ResultApi.Error on any failure.
     */
    suspend fun fetchNonceCall(
        destination: String,
        hasVideo: Boolean,
        lang: String,
        playAnnouncement: Boolean
    ): ResultApi<ApiResponse.CallNonce> = withContext(ioDispatcher) {
        return@withContext try {
            val response = HttpStatement(HttpRequestBuilder().apply {
                url("${Config.GALBETRA_API_URL}/calls/init")
                contentType(ContentType.Application.Json)
                setBody(ApiRequest.CallNonce(destination, hasVideo, lang, playAnnouncement))
                method = HttpMethod.Post
            }, client).execute()
            ResultApi.Success(response.body<ApiResponse.CallNonce>())
        } catch (e: ClientRequestException) {
            // Ktor raises this for 4xx responses when the client validates response status, so the
            // server's error body is parsed to pass its details to callers.
            try {
                ResultApi.Error(json.decodeFromString<ErrorResult>(e.response.bodyAsText()))
            } catch (e2: Exception) {
                // A body that is not valid ErrorResult JSON still yields an error, just with
                // default fields.
                ResultApi.Error(ErrorResult())
            }
        } catch (e: ServerResponseException) {
            // 5xx responses follow the same path as 4xx ones.
            try {
                ResultApi.Error(json.decodeFromString<ErrorResult>(e.response.bodyAsText()))
            } catch (e2: Exception) {
                ResultApi.Error(ErrorResult())
            }
        } catch (t: Throwable) {
            // Any other failure, such as a network error or a success body that fails to
            // deserialize, ends here as a generic error rather than an exception.
            ResultApi.Error(ErrorResult())
        }
    }

    /**
     * Failures map to ResultApi.Error exactly as in fetchNonceCall.
     */
    suspend fun fetchPaymentMethods(): ResultApi<Array<ApiResponse.PaymentMethodResponse>> =
        withContext(ioDispatcher) {
            return@withContext try {
                val response = HttpStatement(HttpRequestBuilder().apply {
                    url("${Config.GALBETRA_API_URL}/me/payment-methods")
                    method = HttpMethod.Get
                }, client).execute()
                // An empty JSON array yields an empty array, still a Success.
                ResultApi.Success(response.body<Array<ApiResponse.PaymentMethodResponse>>())
            } catch (e: ClientRequestException) {
                try {
                    ResultApi.Error(json.decodeFromString<ErrorResult>(e.response.bodyAsText()))
                } catch (e2: Exception) {
                    ResultApi.Error(ErrorResult())
                }
            } catch (e: ServerResponseException) {
                try {
                    ResultApi.Error(json.decodeFromString<ErrorResult>(e.response.bodyAsText()))
                } catch (e2: Exception) {
                    ResultApi.Error(ErrorResult())
                }
            } catch (t: Throwable) {
                ResultApi.Error(ErrorResult())
            }
        }

}
