package com.galbetra.shared.network

import com.galbetra.shared.data.ApiResponse
import com.galbetra.shared.data.Config
import com.galbetra.shared.data.ErrorResult
import com.galbetra.shared.data.ResultApi
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.cache.HttpCache
import io.ktor.client.plugins.compression.ContentEncoding
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

@ExperimentalSerializationApi
class RestApi(engine: HttpClientEngine, private val token: String) {
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    // Declared before the client, whose content negotiation uses it
    private val json = Json {
        // Properties left at their default values are still written when encoding.
        encodeDefaults = true
        // Extra fields from the server are skipped instead of failing the decode of ApiResponse or
        // ErrorResult.
        ignoreUnknownKeys = true
    }

    private val client = HttpClient(engine) {
        install(ContentNegotiation) { json(json) }
        // Lets the client decode gzip-encoded responses.
        install(ContentEncoding) { gzip() }

        install(HttpCache) {
        }
        install(DefaultRequest) {
            header(HttpHeaders.ContentType, ContentType.Application.Json)
            header(HttpHeaders.ContentEncoding, "gzip")
            // The token is fixed when RestApi is built, so a changed token needs a new instance.
            header(HttpHeaders.Authorization, "Bearer $token")
        }
    }

    /**
     * Failures come back to the caller as ResultApi.Error instead of being thrown.
     */
    suspend fun fetchShares(): ResultApi<ApiResponse.Shares> =  withContext(ioDispatcher) {
        try {
            val response = client.get("${Config.GALBETRA_API_URL}/me/shares")
            val result = response.body<ApiResponse.Shares>()
            ResultApi.Success(result)
        } catch(ex: Throwable) {
            when (ex) {
                is ClientRequestException -> {
                    try {
                        val t = ex.response.bodyAsText()
                        // The error body is decoded with the same lenient json as success bodies.
                        val result = json.decodeFromString<ErrorResult>(t)
                        ResultApi.Error(result)
                    } catch(ex: Exception) {
                        // An unreadable or non-JSON error body falls back to a default
                        // ErrorResult.
                        ResultApi.Error(ErrorResult())
                    }
                }
                is ServerResponseException -> {
                    try {
                        val t = ex.response.bodyAsText()
                        val result = json.decodeFromString<ErrorResult>(t)
                        ResultApi.Error(result)
                    } catch(ex: Exception) {
                        ResultApi.Error(ErrorResult())
                    }
                }
                else -> ResultApi.Error(ErrorResult())
            }
        }
    }

    /**
     * Same error mapping as fetchShares, on the recharges path.
     */
    suspend fun fetchRecharges(): ResultApi<ApiResponse.Shares> =  withContext(ioDispatcher) {
        try {
            val response = client.get("${Config.GALBETRA_API_URL}/me/recharges")
            val result = response.body<ApiResponse.Shares>()
            ResultApi.Success(result)
        } catch(ex: Throwable) {
            when (ex) {
                is ClientRequestException -> {
                    try {
                        val t = ex.response.bodyAsText()
                        val result = json.decodeFromString<ErrorResult>(t)
                        ResultApi.Error(result)
                    } catch(ex: Exception) {
                        ResultApi.Error(ErrorResult())
                    }
                }
                is ServerResponseException -> {
                    try {
                        val t = ex.response.bodyAsText()
                        val result = json.decodeFromString<ErrorResult>(t)
                        ResultApi.Error(result)
                    } catch(ex: Exception) {
                        ResultApi.Error(ErrorResult())
                    }
                }
                else -> ResultApi.Error(ErrorResult())
            }
        }
    }

}
