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
import io.ktor.client.request.get
import io.ktor.client.request.patch
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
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
     * Runs on the injected dispatcher, so callers may invoke it from any coroutine context.
     */
    suspend fun fetchCalls(): ResultApi<ApiResponse.Shares> = withContext(ioDispatcher) {
        try {
            ResultApi.Success(client.get("${Config.GALBETRA_API_URL}/me/calls").body<ApiResponse.Shares>())
        } catch (e: ClientRequestException) {
            // The error body may be empty, non-JSON or not shaped like ErrorResult, so any decode
            // failure falls back to a default ErrorResult and the caller still gets a ResultApi.
            try {
                ResultApi.Error(json.decodeFromString<ErrorResult>(e.response.bodyAsText()))
            } catch (e: Exception) {
                ResultApi.Error(ErrorResult())
            }
        } catch (e: ServerResponseException) {
            try {
                ResultApi.Error(json.decodeFromString<ErrorResult>(e.response.bodyAsText()))
            } catch (e: Exception) {
                ResultApi.Error(ErrorResult())
            }
        } catch (e: Throwable) {
            // Any other failure, such as a network error or an unreadable success body, also
            // becomes a default ErrorResult, so this function returns rather than throws.
            ResultApi.Error(ErrorResult())
        }
    }


    suspend fun patchProfile(
        username: String,
        email: String,
        notificationToken: String? = null,
    ): ResultApi<ApiResponse.UpdateResponse> = withContext(ioDispatcher) {
        try {
            ResultApi.Success(client.patch("${Config.GALBETRA_API_URL}/me") {
                // The content type is set before setBody so the profile is serialized as JSON.
                contentType(ContentType.Application.Json)
                val profile = ApiRequest.UpdateProfile(
                    username = username,
                    email = email,
                    notificationToken = notificationToken,
                )
                setBody(profile)
            }.body<ApiResponse.UpdateResponse>())
        } catch (e: ClientRequestException) {
            try {
                ResultApi.Error(json.decodeFromString<ErrorResult>(e.response.bodyAsText()))
            } catch (e: Exception) {
                ResultApi.Error(ErrorResult())
            }
        } catch (e: ServerResponseException) {
            try {
                ResultApi.Error(json.decodeFromString<ErrorResult>(e.response.bodyAsText()))
            } catch (e: Exception) {
                ResultApi.Error(ErrorResult())
            }
        } catch (e: Throwable) {
            ResultApi.Error(ErrorResult())
        }
    }

}
