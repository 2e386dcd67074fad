package com.galbetra.shared.network

import com.galbetra.shared.data.ApiResponse
import com.galbetra.shared.data.Config
import com.galbetra.shared.data.ErrorResult
import com.galbetra.shared.data.ResultApi
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

// Fetches the friends list and the payments from the API and turns failures
// into error results.
@ExperimentalSerializationApi
class RestApi(
    private val ioDispatcher: CoroutineDispatcher,
    private val json: Json,
    private val client: HttpClient
) {

    /**
     * Runs on the injected dispatcher, and every failure returns ResultApi.Error, so callers never
     * need to catch exceptions from this call.
     */
    suspend fun fetchFriends(data: Set<String>): ResultApi<Set<ApiResponse.Friend>> = withContext(ioDispatcher) {
        return@withContext try {
            val response = client.post {
                url(Config.GALBETRA_API_URL + "/me/friends")
                contentType(ContentType.Application.Json)
                setBody(data)
            }
            // Decoding into a Set keeps only one of any entries that compare equal.
            ResultApi.Success(response.body<Set<ApiResponse.Friend>>())
        } catch (clientError: ClientRequestException) {
            try {
                ResultApi.Error(json.decodeFromString<ErrorResult>(clientError.response.bodyAsText()))
            } catch (serializationError: Exception) {
                // An empty body or one that is not ErrorResult JSON falls back to a default error.
                ResultApi.Error(ErrorResult())
            }
        } catch (serverError: ServerResponseException) {
            try {
                ResultApi.Error(json.decodeFromString<ErrorResult>(serverError.response.bodyAsText()))
            } catch (serializationError: Exception) {
                ResultApi.Error(ErrorResult())
            }
        } catch (e: Throwable) {
            ResultApi.Error(ErrorResult())
        }
    }

    suspend fun fetchPayments(): ResultApi<ApiResponse.Shares> = withContext(ioDispatcher) {
        return@withContext try {
            val response = client.get {
                url(Config.GALBETRA_API_URL + "/me/payments")
            }
            ResultApi.Success(response.body<ApiResponse.Shares>())
        } catch (clientError: ClientRequestException) {
            try {
                ResultApi.Error(json.decodeFromString<ErrorResult>(clientError.response.bodyAsText()))
            } catch (serializationError: Exception) {
                ResultApi.Error(ErrorResult())
            }
        } catch (serverError: ServerResponseException) {
            try {
                ResultApi.Error(json.decodeFromString<ErrorResult>(serverError.response.bodyAsText()))
            } catch (serializationError: Exception) {
                ResultApi.Error(ErrorResult())
            }
        } catch (e: Throwable) {
            ResultApi.Error(ErrorResult())
        }
    }
}
