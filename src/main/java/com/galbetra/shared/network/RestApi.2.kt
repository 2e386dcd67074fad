package com.galbetra.shared.network

import android.util.Log
import com.galbetra.shared.data.ApiRequest
import com.galbetra.shared.data.ApiResponse
import com.galbetra.shared.data.Config
import com.galbetra.shared.data.ErrorResult
import com.galbetra.shared.data.ResultApi
import com.galbetra.shared.db.ProfileRepository
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.ContentNegotiation
import io.ktor.client.plugins.HttpRedirect
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.plugins.auth.providers.bearer
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.logging.SIMPLE
import io.ktor.client.plugins.timeout
import io.ktor.client.request.post
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

@ExperimentalSerializationApi
class RestApi(
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.Default,
    val profileRepository: ProfileRepository
) {
    // Used to decode error bodies of failed requests
    private val json = Json {
        // Lets absent nullable fields decode as null and extra keys be ignored, so partial error
        // bodies still parse.
        explicitNulls = false
        ignoreUnknownKeys = true
    }

    private val client = HttpClient {
        // Needed for the per-request timeout block in fetchNoncePayment to take effect.
        install(HttpTimeout)

        install(Logging) {
            logger = Logger.SIMPLE
            level = LogLevel.ALL
        }

        install(UserAgent) {
            agent = Config.APP_NAME + "(" + Config.APP_PLATFORM + ";" + Config.APP_VERSION + ")"
        }

        install(Auth) {
            bearer {
                loadTokens {
                    // The same stored token serves as both access and refresh token.
                    BearerTokens(profileRepository.getToken(), profileRepository.getToken())
                }

                // The token is attached up front only when the host equals Config.GALBETRA_API_URL
                // and a user is logged in; otherwise it is sent only after the server answers with
                // a bearer challenge.
                sendWithoutRequest { request ->
                    request.url.host == Config.GALBETRA_API_URL && profileRepository.isLoggedIn()
                }

                // Returning null means no refresh is tried, so a 401 reaches the caller unchanged.
                refreshTokens {
                    return@refreshTokens null
                }
            }
        }

        install(ContentNegotiation) {
            json(
                Json {
                    explicitNulls = false
                    ignoreUnknownKeys = true
                }
            )
        }

        install(HttpRedirect) {
            // Follows redirects for every method, POST included, not just GET and HEAD.
            checkHttpMethod = false
        }

        HttpResponseValidator {
            // Only logs; the exception still propagates to the caller's catch.
            handleResponseExceptionWithRequest { exception, request ->
                Log.e("RestApi", "${request.method.value} ${request.url}: ${exception.message}")
            }
        }

    }

    suspend fun fetchNonceRegistration(): ResultApi<ApiResponse.NonceResponse> = withContext(ioDispatcher) {
        try {
            val response= client.request("${Config.GALBETRA_API_URL}/nonce") {
                method=HttpMethod.Get
            }.body<ApiResponse.NonceResponse>()

            ResultApi.Success(response)
        } catch (e: Throwable)
        {
            Log.e("RestApi","fetchNonceRegistration: BIBI ERROR [${e.message}]")
            // A 4xx or 5xx body is decoded as the error payload; an unparsable body, or any other
            // failure such as a timeout or network error, gives a default ErrorResult.
            when (e) {
                is ClientRequestException -> {
                    try {
                        ResultApi.Error(json.decodeFromString(e.response.bodyAsText()))
                    }catch(e:Exception )
                    {
                        ResultApi.Error(ErrorResult())
                    }
                }

                is ServerResponseException -> {
                    try {
                        ResultApi.Error(json.decodeFromString(e.response.bodyAsText()))
                    }catch(e:Exception )
                    {
                        ResultApi.Error(ErrorResult())
                    }
                }
            else -> ResultApi.Error(ErrorResult())
            }
        }
    }


    suspend fun fetchNoncePayment(paymentId:String,paymentMethodType:String,amount:Float): ResultApi<ApiResponse.PaymentInitResponse> = withContext(ioDispatcher) {
        try {
            val bibi = client.post {
                url(
                    "${Config.GALBETRA_API_URL}/payments/init"
                )
                timeout {
                    // All three limits use the same value and replace any client-wide timeout for
                    // this call only.
                    requestTimeoutMillis = Config.PAYMENT_TIMEOUT
                    connectTimeoutMillis = Config.PAYMENT_TIMEOUT
                    socketTimeoutMillis = Config.PAYMENT_TIMEOUT
                }

                contentType(ContentType.Application.Json)

                // The currency is always sent as USD, whatever the payment method.
                this.setBody(ApiRequest.PaymentInitRequest(paymentId,paymentMethodType, amount, "USD"))
            }.body<ApiResponse.PaymentInitResponse>()

            ResultApi.Success(bibi)
        } catch (e: Throwable)
        {

            when (e) {
                is ClientRequestException -> {
                    try {
                        ResultApi.Error(json.decodeFromString(e.response.bodyAsText()))
                    }catch(e:Exception )
                    {
                        ResultApi.Error(ErrorResult())
                    }
                }

                is ServerResponseException  -> {
                    try {
                        ResultApi.Error(json.decodeFromString(e.response.bodyAsText()))
                    }catch(e:Exception )
                    {
                        ResultApi.Error(ErrorResult())
                    }
                }

                else -> ResultApi.Error(ErrorResult())
            }
        }
    }

}
