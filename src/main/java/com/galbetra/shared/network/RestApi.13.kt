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
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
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
    private val client: HttpClient
) {

    suspend fun loadCard(
        card: String,
    ): ResultApi<ApiResponse.Recharge> {
        // The request and its error handling run on ioDispatcher, whatever dispatcher the caller
        // uses.
        return withContext(ioDispatcher) {
            try {
                ResultApi.Success(
                    client.post(
                        urlString = "${Config.GALBETRA_API_URL}/recharges",
                    ) {
                        // The JSON content type tells the client how to serialize the object
                        // passed to setBody.
                        contentType(ContentType.Application.Json)
                        setBody(ApiRequest.Recharge(card))
                    }.body()
                )
            } catch (ex: Throwable) {
                // HTTP error responses carry an ErrorResult body; anything else maps to a default error
                when (ex) {
                    is ClientRequestException -> ex.response
                    is ServerResponseException -> ex.response
                    else -> return@withContext ResultApi.Error(ErrorResult())
                }.let {
                    // Reading or parsing the error body can fail too. That falls back to a default
                    // ErrorResult, so a caught failure always ends as ResultApi.Error.
                    try {
                        ResultApi.Error(json.decodeFromString<ErrorResult>(it.bodyAsText()))
                    } catch (ex: Exception) {
                        ResultApi.Error(ErrorResult())
                    }
                }
            }
        }
    }

    suspend fun inviteCall(
        callId: String,
        destination: String,
    ): ResultApi<Boolean> {
        return withContext(ioDispatcher) {
            try {
                // Success(true) only when the server answers 201 Created. Any other status that
                // reaches this point yields Success(false), not an error.
                ResultApi.Success(
                    client.post(urlString = "${Config.GALBETRA_API_URL}/calls/invite") {
                        contentType(ContentType.Application.Json)
                        setBody(ApiRequest.CallInvite(callId, destination))
                    }.status == HttpStatusCode.Created
                )
            } catch (ex: Throwable) {
                // Same mapping as loadCard: only HTTP error responses are parsed for an
                // ErrorResult, and every other failure yields the default.
                when (ex) {
                    is ClientRequestException -> ex.response
                    is ServerResponseException -> ex.response
                    else -> return@withContext ResultApi.Error(ErrorResult())
                }.let {
                    try {
                        ResultApi.Error(json.decodeFromString<ErrorResult>(it.bodyAsText()))
                    } catch (ex: Exception) {
                        ResultApi.Error(ErrorResult())
                    }
                }
            }
        }
    }
}
