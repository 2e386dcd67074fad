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
import kotlin.Pair
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Wraps the two auth calls so callers get a ResultApi rather than an exception; every failure path
 * ends in ResultApi.Error.
 */
@ExperimentalSerializationApi
class RestApi (
    private val ioDispatcher: CoroutineDispatcher,
    private val json: Json,
    private val client: HttpClient
) {

    suspend fun sendOTP(
        phone: String,
        verificationNonce: String,
        verificationToken: String,
        verificationMethod: String
    ): ResultApi<ApiResponse.NonceResponse> {


        // Network I/O and JSON decoding run on the injected dispatcher, not the caller's.
        return withContext(ioDispatcher) {
            try {
                // A body that does not decode as NonceResponse, whatever its status, ends in the
                // generic Throwable branch.
                val response = client.post(Config.GALBETRA_API_URL+"/verify") {
                    contentType(ContentType.Application.Json)
                    setBody(
                        ApiRequest.VerifyRequest(
                            verificationNonce = verificationNonce,
                            verificationToken = verificationToken,
                            verificationMethod = verificationMethod,
                            phone = phone
                        )
                    )
                }.body<ApiResponse.NonceResponse>()
                ResultApi.Success(
                    data = response
                )
            } catch (e: ClientRequestException) {
                // The error body is parsed as ErrorResult; an unreadable or non-matching body
                // falls back to a default ErrorResult.
                try {
                    ResultApi.Error(json.decodeFromString(ErrorResult.serializer(), e.response.bodyAsText()))
                }  catch (e: Exception) {
                    ResultApi.Error(ErrorResult())
                }

            } catch (e: ServerResponseException) {
                try {
                    ResultApi.Error(json.decodeFromString(ErrorResult.serializer(), e.response.bodyAsText()))
                }  catch (e: Exception) {
                    ResultApi.Error(ErrorResult())
                }

            } catch (e: Throwable) {
                ResultApi.Error(ErrorResult())
            }
        }
    }



    /**
     * On success exactly one side of the Pair is non-null: LoginResponse for 200, NonceResponse
     * for 201.
     */
    suspend fun login(
        verificationNonce: String,
        verificationCode: String,
        verificationToken: String
    ): ResultApi<
            Pair<
                    ApiResponse.LoginResponse?,
                    ApiResponse.NonceResponse?
                    >> {
        return withContext(ioDispatcher){
            try {

                val res = client.post(Config.GALBETRA_API_URL+"/signin") {
                    contentType(ContentType.Application.Json)
                    setBody(
                        ApiRequest.LoginRequest(
                            verificationNonce,
                            verificationCode,
                            verificationToken
                        )
                    )
                }
                // The body is read as text once so the status can decide which type to decode it
                // into.
                val bodyString: String = res.body()
                when (res.status) {
                    HttpStatusCode.OK -> {
                        val login: ApiResponse.LoginResponse = json.decodeFromString(bodyString)
                        ResultApi.Success(
                            data = Pair(
                                login,
                                null
                            )
                        )
                    }
                    HttpStatusCode.Created -> {
                        val nonce: ApiResponse.NonceResponse = Json.decodeFromString(bodyString)
                        ResultApi.Success(
                            data = Pair(
                                null,
                                nonce
                            )
                        )
                    }
                    else -> {
                        // Any other status, including other 2xx codes, becomes an empty
                        // ErrorResult.
                        ResultApi.Error(ErrorResult())
                    }
                }



            } catch (e: ClientRequestException) {
            try {
                ResultApi.Error(json.decodeFromString(ErrorResult.serializer(), e.response.bodyAsText()))
            }  catch (e: Exception) {
                ResultApi.Error(ErrorResult())
            }

        } catch (e: ServerResponseException) {
            try {
                ResultApi.Error(json.decodeFromString(ErrorResult.serializer(), e.response.bodyAsText()))
            }  catch (e: Exception) {
                ResultApi.Error(ErrorResult())
            }

        } catch (e: Throwable) {
            // Transport and decoding failures not caught above end here with a default
            // ErrorResult.
            ResultApi.Error(ErrorResult())
        }
        }
    }

}
