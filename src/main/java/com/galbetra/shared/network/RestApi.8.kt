package com.galbetra.shared.network

import com.galbetra.shared.data.ApiResponse
import com.galbetra.shared.data.Config
import com.galbetra.shared.data.ErrorResult
import com.galbetra.shared.data.ResultApi
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Every call returns a ResultApi and never throws. A failure with no readable error body becomes a
 * default ErrorResult().
 */
@ExperimentalSerializationApi
class RestApi(
    private val ioDispatcher: CoroutineDispatcher,
    private val json: Json,
    private val client: HttpClient,
) {
    /**
     * This call is not wrapped in ioDispatcher, so it runs in the caller's coroutine context. Only
     * a 200 status gives true; any other status that arrives without an exception, such as 204,
     * gives Success(false), not an Error.
     */
    suspend fun deleteCredentials(): ResultApi<Boolean> {
        return try {
            val statement = client.delete("${Config.GALBETRA_API_URL}/me")
            ResultApi.Success(statement.status == HttpStatusCode.OK)
        } catch (t: Throwable) {
            // Ktor raises ClientRequestException for 4xx and ServerResponseException for 5xx
            // responses, and both carry the response, so its body is decoded as an ErrorResult.
            when (t) {
                is ClientRequestException -> try {
                    ResultApi.Error(json.decodeFromString(t.response.bodyAsText()))
                } catch (e2: Exception) {
                    ResultApi.Error(ErrorResult())
                }
                is ServerResponseException -> try {
                    ResultApi.Error(json.decodeFromString(t.response.bodyAsText()))
                } catch (e2: Exception) {
                    ResultApi.Error(ErrorResult())
                }
                else -> ResultApi.Error(ErrorResult())
            }
        }
    }

    suspend fun fetchRates(): ResultApi<Array<ApiResponse.Rate>> = withContext(ioDispatcher) {
        try {
            // If the body cannot be decoded into rates, the exception reaches the else branch and
            // yields a default ErrorResult().
            val rates: Array<ApiResponse.Rate> = client.get("${Config.GALBETRA_API_URL}/rates").body()
            ResultApi.Success(rates)
        } catch (t: Throwable) {
            when (t) {
                is ClientRequestException -> try {
                    ResultApi.Error(json.decodeFromString(t.response.bodyAsText()))
                } catch (e2: Exception) {
                    ResultApi.Error(ErrorResult())
                }
                is ServerResponseException -> try {
                    ResultApi.Error(json.decodeFromString(t.response.bodyAsText()))
                } catch (e2: Exception) {
                    ResultApi.Error(ErrorResult())
                }
                else -> ResultApi.Error(ErrorResult())
            }
        }
    }

    suspend fun fetchRate(id: String): ResultApi<ApiResponse.Rate> = withContext(ioDispatcher) {
        try {
            val rate: ApiResponse.Rate = client.get("${Config.GALBETRA_API_URL}/rates/$id").body()
            ResultApi.Success(rate)
        } catch (t: Throwable) {
            when (t) {
                is ClientRequestException -> try {
                    ResultApi.Error(json.decodeFromString(t.response.bodyAsText()))
                } catch (e2: Exception) {
                    ResultApi.Error(ErrorResult())
                }
                is ServerResponseException -> try {
                    ResultApi.Error(json.decodeFromString(t.response.bodyAsText()))
                } catch (e2: Exception) {
                    ResultApi.Error(ErrorResult())
                }
                else -> ResultApi.Error(ErrorResult())
            }
        }
    }

}
