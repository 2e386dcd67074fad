/*
 * Wraps the backend's REST endpoints as suspend functions that each send one request through a
 * shared Ktor client and turn the reply into ResultApi.Success. The client attaches the stored
 * bearer token, encodes and decodes JSON, and through expectSuccess throws ClientRequestException
 * or ServerResponseException for 4xx and 5xx replies. Each method catches these, decodes the reply
 * body into ErrorResult with the json field, and falls back to ErrorResult() when that fails; any
 * other throwable also becomes ResultApi.Error(ErrorResult()). Apart from deleteCredentials, every
 * method runs on ioDispatcher through withContext.
 */
package com.galbetra.shared.network

import android.util.Log
import com.galbetra.shared.data.Address
import com.galbetra.shared.data.ApiRequest
import com.galbetra.shared.data.ApiResponse
import com.galbetra.shared.data.Config
import com.galbetra.shared.data.ErrorResult
import com.galbetra.shared.data.ResultApi
import com.galbetra.shared.db.ProfileRepository
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpRedirect
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.plugins.auth.providers.bearer
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.logging.SIMPLE
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.Url
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

private const val TAG = "RestApi"

/**
 * Default for RestApi's ioDispatcher parameter; the constructor accepts any other dispatcher in
 * its place.
 */
fun getIODispatcher(): CoroutineDispatcher = Dispatchers.IO

// Per-request timeouts of the credit-card payment call
internal fun HttpTimeout.HttpTimeoutCapabilityConfiguration.payCreditCardTimeout() {
    // All three limits take the same Config.PAYMENT_TIMEOUT in milliseconds: the whole request,
    // establishing the connection, and the longest silence allowed between bytes on the socket.
    requestTimeoutMillis = Config.PAYMENT_TIMEOUT
    connectTimeoutMillis = Config.PAYMENT_TIMEOUT
    socketTimeoutMillis = Config.PAYMENT_TIMEOUT
}

/**
 * The annotation marks RestApi itself as experimental, so code that uses the class has to opt in
 * to ExperimentalSerializationApi.
 */
@ExperimentalSerializationApi
class RestApi(
    private val ioDispatcher: CoroutineDispatcher = getIODispatcher(),
    val profileRepository: ProfileRepository
) {
    // Used to decode error bodies of failed requests
    private val json = Json {
        // Absent nullable fields decode as null and unrecognised keys are skipped, so a partial or
        // extended error body still parses; login also decodes its success bodies with this
        // instance.
        explicitNulls = false
        ignoreUnknownKeys = true
    }

    /**
     * One client serves every method; the plugins installed below apply to each call, including
     * the HttpStatement and prepareRequest paths, which also run through this client.
     */
    private val client = HttpClient {
        // 4xx/5xx raise Client/ServerResponseException: the catches read their ErrorResult body.
        expectSuccess = true

        // Installed with no client-wide limits; the payment calls set their own per request
        // through timeout { }.
        install(HttpTimeout)

        install(Logging) {
            // INFO logs each request's method and URL and each response's status through println,
            // without headers or bodies.
            logger = Logger.SIMPLE
            level = LogLevel.INFO
        }

        install(UserAgent) {
            // The header value is APP_NAME followed directly by (APP_PLATFORM;APP_VERSION), with
            // no spaces added.
            agent = Config.APP_NAME + "(" + Config.APP_PLATFORM + ";" + Config.APP_VERSION + ")"
        }

        install(Auth) {
            bearer {
                loadTokens {
                    // The same stored token fills both the access slot and the refresh slot.
                    BearerTokens(profileRepository.getToken(), profileRepository.getToken())
                }

                // The token is attached up front only when the host is Config.GALBETRA_API_URL's host
                // and a user is logged in; otherwise it is sent only after the server answers with
                // a bearer challenge.
                sendWithoutRequest { request ->
                    request.url.host == Url(Config.GALBETRA_API_URL).host && profileRepository.isLoggedIn()
                }

                // Returning null gives the plugin no new tokens, so a 401 is not retried with a
                // refreshed token; expectSuccess then turns that reply into a
                // ClientRequestException.
                refreshTokens {
                    return@refreshTokens null
                }
            }
        }

        install(ContentNegotiation) {
            // Encodes setBody objects and decodes body<T>() replies; like the json field, it
            // leaves null properties out when encoding, reads absent nullable ones as null and
            // skips unknown keys.
            json(
                Json {
                    explicitNulls = false
                    ignoreUnknownKeys = true
                }
            )
        }

        install(HttpRedirect) {
            // Redirects are followed for every method, not only GET and HEAD, so POST, PATCH and
            // DELETE calls are redirected as well.
            checkHttpMethod = false
        }

        HttpResponseValidator {
            // Logs the method, URL and message of each exception raised while a response is
            // handled, including the expectSuccess ones; the exception still reaches the calling
            // method's catch.
            handleResponseExceptionWithRequest { exception, request ->
                Log.e("RestApi", "${request.method.value} ${request.url}: ${exception.message}")
            }
        }

    }

    /**
     * GET /nonce, decoded as NonceResponse; every failure is logged before being sorted into an
     * HTTP error whose body is parsed or a default ErrorResult().
     */
    suspend fun fetchNonceRegistration(): ResultApi<ApiResponse.NonceResponse> = withContext(ioDispatcher) {
        try {
            // Setting method to Get here is the same as calling client.get; the bearer token goes
            // with it only under the sendWithoutRequest rule above.
            val response= client.request("${Config.GALBETRA_API_URL}/nonce") {
                method=HttpMethod.Get
            }.body<ApiResponse.NonceResponse>()

            // Reached only for a 2xx reply whose body decoded as NonceResponse; a body that fails
            // to decode throws into the catch and becomes a default ErrorResult().
            ResultApi.Success(response)
        } catch (e: Throwable)
        {
            // Logged before the type check, so network errors and timeouts show up here as well as
            // HTTP errors.
            Log.e("RestApi","fetchNonceRegistration: BIBI ERROR [${e.message}]")
            // ClientRequestException covers 4xx and ServerResponseException 5xx; both carry the
            // response, and decodeFromString's target type, ErrorResult, is inferred from
            // ResultApi.Error's parameter.
            when (e) {
                is ClientRequestException -> {
                    try {
                        // An empty body, or one that is not ErrorResult JSON, makes decoding
                        // throw, and the inner catch substitutes an ErrorResult() built from its
                        // defaults.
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


    /**
     * POST /payments/init with the payment id, method type and amount; the reply is decoded as
     * PaymentInitResponse.
     */
    suspend fun fetchNoncePayment(paymentId:String,paymentMethodType:String,amount:Float): ResultApi<ApiResponse.PaymentInitResponse> = withContext(ioDispatcher) {
        try {
            val paymentInit = client.post {
                url(
                    "${Config.GALBETRA_API_URL}/payments/init"
                )
                // The same three limits as payCreditCardTimeout, written out inline; they apply to
                // this request only.
                timeout {
                    requestTimeoutMillis = Config.PAYMENT_TIMEOUT
                    connectTimeoutMillis = Config.PAYMENT_TIMEOUT
                    socketTimeoutMillis = Config.PAYMENT_TIMEOUT
                }

                contentType(ContentType.Application.Json)

                // The amount is sent as given, paired with the fixed currency "USD".
                this.setBody(ApiRequest.PaymentInitRequest(paymentId,paymentMethodType, amount, "USD"))
            }.body<ApiResponse.PaymentInitResponse>()

            ResultApi.Success(paymentInit)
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

    /**
     * POST /calls/init with destination, video flag, language and announcement flag; the reply is
     * decoded as CallNonce.
     */
    suspend fun fetchNonceCall(
        destination: String,
        hasVideo: Boolean,
        lang: String,
        playAnnouncement: Boolean
    ): ResultApi<ApiResponse.CallNonce> = withContext(ioDispatcher) {
        return@withContext try {
            // An HttpStatement over an explicit builder still runs through client, so auth, JSON
            // and expectSuccess apply just as with client.post; execute() returns once the body
            // has been read in full.
            val response = HttpStatement(HttpRequestBuilder().apply {
                url("${Config.GALBETRA_API_URL}/calls/init")
                contentType(ContentType.Application.Json)
                setBody(ApiRequest.CallNonce(destination, hasVideo, lang, playAnnouncement))
                method = HttpMethod.Post
            }, client).execute()
            ResultApi.Success(response.body<ApiResponse.CallNonce>())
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

    /**
     * GET /me/payment-methods, decoded from a JSON array; a [] reply gives Success with an empty
     * array.
     */
    suspend fun fetchPaymentMethods(): ResultApi<Array<ApiResponse.PaymentMethodResponse>> =
        withContext(ioDispatcher) {
            return@withContext try {
                val response = HttpStatement(HttpRequestBuilder().apply {
                    url("${Config.GALBETRA_API_URL}/me/payment-methods")
                    method = HttpMethod.Get
                }, client).execute()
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

    /**
     * POST /verify: phone is sent as customerNumber along with the three verification fields, and
     * the reply is decoded as NonceResponse.
     */
    suspend fun sendOTP(
        phone: String,
        verificationNonce: String,
        verificationToken: String,
        verificationMethod: String
    ): ResultApi<ApiResponse.NonceResponse> {


        return withContext(ioDispatcher) {
            try {
                val response = client.post(Config.GALBETRA_API_URL+"/verify") {
                    contentType(ContentType.Application.Json)
                    setBody(
                        ApiRequest.VerifyRequest(
                            verificationNonce = verificationNonce,
                            verificationToken = verificationToken,
                            verificationMethod = verificationMethod,
                            customerNumber = phone
                        )
                    )
                }.body<ApiResponse.NonceResponse>()
                ResultApi.Success(
                    data = response
                )
            } catch (e: ClientRequestException) {
                try {
                    // Passing ErrorResult.serializer() explicitly has the same effect as the
                    // reified decodeFromString<ErrorResult> used in other methods.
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
     * POST /signin, where the success status picks the result: the Pair holds either a
     * LoginResponse or a NonceResponse, and the other side is null.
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

                // expectSuccess still applies here, so only a 2xx reply or a followed redirect
                // reaches the status check below.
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
                // Read as raw text first, because which type to decode is known only from the
                // status; body<String>() returns the text unchanged.
                val bodyString: String = res.body()
                when (res.status) {
                    // 200 means a completed sign-in: the body is decoded as LoginResponse into the
                    // first slot of the Pair.
                    HttpStatusCode.OK -> {
                        val login: ApiResponse.LoginResponse = json.decodeFromString(bodyString)
                        ResultApi.Success(
                            data = Pair(
                                login,
                                null
                            )
                        )
                    }
                    // 201 carries a nonce instead, so the result is Pair(null, nonce).
                    HttpStatusCode.Created -> {
                        val nonce: ApiResponse.NonceResponse = json.decodeFromString(bodyString)
                        ResultApi.Success(
                            data = Pair(
                                null,
                                nonce
                            )
                        )
                    }
                    else -> {
                        // Any other status that gets this far, such as 204, gives an error with
                        // default fields; 3xx statuses not followed, 4xx and 5xx throw before
                        // reaching the check.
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
            // Also reached when a 200 or 201 body does not decode as the expected type, since that
            // throws from inside the try.
            ResultApi.Error(ErrorResult())
        }
        }
    }

    /**
     * POST /signup: name and promo are sent as username and promoCode, and the reply is decoded as
     * LoginResponse.
     */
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
                        username = name,
                        email = email,
                        promoCode = promo
                    )
                )
            }
            ResultApi.Success(response.body<ApiResponse.LoginResponse>())
        } catch (e: Throwable) {
            // Picks the HTTP response to parse; any other throwable leaves withContext at once
            // with a default ErrorResult().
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

    /**
     * POST /payments/credit-card with the card payment data, vault flag, billing address and
     * verification fields; the reply is decoded as PaymentResponse.
     */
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

                timeout {
                    // Applies the three Config.PAYMENT_TIMEOUT limits to this request alone.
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
                        billingAddress = billingAddress,
                        verificationNonce = verificationNonce,
                        verificationToken = verificationToken,
                    )
                )
            }
            ResultApi.Success(response.body<ApiResponse.PaymentResponse>())
        } catch (e: Throwable) {
            // Every failure's stack trace is printed before it is mapped to a ResultApi.Error.
            e.printStackTrace()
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

    /**
     * POST /payments/paypal with the PayPal payment fields; unlike the card call, only the overall
     * request time is bounded here.
     */
    suspend fun payPayPal(
        amount: Float,
        paymentId: String,
        storeToVault: Boolean,
        deviceData: String,
        paymentData: String,
        billingAddress: Address,
        verificationNonce: String,
        verificationToken: String
    ): ResultApi<ApiResponse.PaymentResponse> = withContext(ioDispatcher) {
        try {
            val paymentPayPalRequest = ApiRequest.PaymentPayPalRequest(
                amount,
                paymentId,
                storeToVault,
                deviceData,
                paymentData,
                billingAddress,
                verificationNonce,
                verificationToken
            )

            // prepareRequest only builds the statement; nothing is sent until execute() is called
            // below.
            val httpStatement: HttpStatement = client.prepareRequest {
                url(Config.GALBETRA_API_URL + "/payments/paypal")
                timeout {
                    // 30000 ms, that is 30 s, bounds the whole request; connect and socket
                    // timeouts are not set for this call.
                    requestTimeoutMillis = 30000L
                }
                contentType(ContentType.Application.Json)
                setBody(paymentPayPalRequest)
                method = HttpMethod.Post
            }
            // call.body reads the same downloaded reply that response.body would.
            val paymentResponse: ApiResponse.PaymentResponse =
                httpStatement.execute().call.body<ApiResponse.PaymentResponse>()
            return@withContext ResultApi.Success(paymentResponse)
        } catch (e: Throwable) {
            e.printStackTrace()
            when (e) {
                is ClientRequestException -> {
                    try {
                        val errorResponse: ErrorResult = json.decodeFromString(
                            e.response.bodyAsText()
                        )
                        ResultApi.Error(errorResponse)
                    } catch (e: Exception) {
                        ResultApi.Error(ErrorResult())
                    }
                }
                is ServerResponseException -> {
                    try {
                        val errorResponse: ErrorResult = json.decodeFromString(
                            e.response.bodyAsText()
                        )
                        ResultApi.Error(errorResponse)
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

    /**
     * POST /payments/google-pay, built and sent the same way as payPayPal, with the same 30 s
     * request limit; failures here are not printed.
     */
    suspend fun payGooglePay(
        paymentId: String, paymentData: String,
        orderId: String,
        developerPayload: String,
        verificationNonce: String,
        verificationToken: String
    ): ResultApi<ApiResponse.PaymentResponse> =
        withContext(ioDispatcher) {
            try {
                val paymentGooglePay = ApiRequest.PaymentGooglePay(
                    paymentId,
                    paymentData,
                    orderId,
                    developerPayload,
                    verificationNonce,
                    verificationToken
                )
                val httpStatement: HttpStatement = client.prepareRequest {
                    url(Config.GALBETRA_API_URL + "/payments/google-pay")
                    timeout {
                        requestTimeoutMillis = 30000L
                    }
                    contentType(ContentType.Application.Json)
                    setBody(paymentGooglePay)
                    method = HttpMethod.Post
                }

                val paymentResponse: ApiResponse.PaymentResponse =
                    httpStatement.execute().call.body<ApiResponse.PaymentResponse>()
                return@withContext ResultApi.Success(paymentResponse)
            } catch (e: Throwable) {
                when (e) {
                    is ClientRequestException -> {
                        try {
                            val errorResponse: ErrorResult = json.decodeFromString(
                                e.response.bodyAsText()
                            )
                            ResultApi.Error(errorResponse)
                        } catch (e: Exception) {
                            ResultApi.Error(ErrorResult())
                        }
                    }
                    is ServerResponseException -> {
                        try {
                            val errorResponse: ErrorResult = json.decodeFromString(
                                e.response.bodyAsText()
                            )
                            ResultApi.Error(errorResponse)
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

    /**
     * POST with the amount and the verification fields to the credit-card path followed by
     * paymentMethodId, which is inserted as given.
     */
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
                    // The payment timeout (100 seconds), for this request alone.
                    requestTimeoutMillis = Config.PAYMENT_TIMEOUT
                }
                contentType(ContentType.Application.Json)
                setBody(ApiRequest.PaymentWithPaymentMethod(amount, verificationNonce, verificationToken))
            }
            // Success only after the reply decodes as PaymentResponse; a decoding failure falls to
            // the else branch below.
            ResultApi.Success(response.body<ApiResponse.PaymentResponse>())
        } catch (e: Throwable) {
            // Failures are printed here, as in payCreditCard and payPayPal.
            e.printStackTrace()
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

    /**
     * Fetches the profile from GET /me and accepts it only when its customerNumber equals number.
     */
    suspend fun validateCredentials(
        number: String
    ): ResultApi<ApiResponse.ProfileResponse> = withContext(ioDispatcher){
        return@withContext try {
            val response: HttpResponse = client.get(
                "${Config.GALBETRA_API_URL}/me"){}
            val profile = response.body<ApiResponse.ProfileResponse>()
            // Plain string equality: the same number written differently, for example with and
            // without a leading +, counts as a mismatch and yields the Unauthorized error.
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

    /**
     * Sends DELETE /me in the caller's coroutine context rather than on ioDispatcher.
     */
    suspend fun deleteCredentials(): ResultApi<Boolean> {
        return try {
            val statement = client.delete("${Config.GALBETRA_API_URL}/me")
            // Success carries true only for status 200; another 2xx such as 204 gives
            // Success(false), while 4xx and 5xx throw and reach the catch.
            ResultApi.Success(statement.status == HttpStatusCode.OK)
        } catch (t: Throwable) {
            when (t) {
                is ClientRequestException -> try {
                    // decodeFromString's target, ErrorResult, is inferred from ResultApi.Error's
                    // parameter.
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

    /**
     * GET /rates, decoded from a JSON array of Rate; a [] reply gives Success with an empty array.
     */
    suspend fun fetchRates(): ResultApi<Array<ApiResponse.Rate>> = withContext(ioDispatcher) {
        try {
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

    /**
     * GET /rates/{id}, with id inserted into the path as given, decoded as a single Rate.
     */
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

    /**
     * GET /me/shares, decoded as ApiResponse.Shares; fetchRecharges, fetchPayments and fetchCalls
     * decode into this same type, so a change to Shares affects all four.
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

    /**
     * GET /me/recharges, with the same decoding and error handling as fetchShares.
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

    /**
     * POSTs data as a JSON array, each string once since it is a Set, and decodes the reply as a
     * Set of Friend; an empty set is sent as [].
     */
    suspend fun fetchFriends(data: Set<String>): ResultApi<Set<ApiResponse.Friend>> = withContext(ioDispatcher) {
        return@withContext try {
            val response = client.post {
                url(Config.GALBETRA_API_URL + "/me/friends")
                contentType(ContentType.Application.Json)
                setBody(data)
            }
            ResultApi.Success(response.body<Set<ApiResponse.Friend>>())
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

    /**
     * GET /me/payments, decoded as ApiResponse.Shares.
     */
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

    /**
     * GET /me/calls: the request and its decoding both run inside Success's argument, so any
     * failure skips Success and lands in a catch.
     */
    suspend fun fetchCalls(): ResultApi<ApiResponse.Shares> = withContext(ioDispatcher) {
        try {
            ResultApi.Success(client.get("${Config.GALBETRA_API_URL}/me/calls").body<ApiResponse.Shares>())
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


    /**
     * PATCH /me with username, email and an optional notificationToken; the reply is decoded as
     * UpdateResponse.
     */
    suspend fun patchProfile(
        username: String,
        email: String,
        notificationToken: String? = null,
    ): ResultApi<ApiResponse.UpdateResponse> = withContext(ioDispatcher) {
        try {
            ResultApi.Success(client.patch("${Config.GALBETRA_API_URL}/me") {
                contentType(ContentType.Application.Json)
                // With explicitNulls off in the content-negotiation Json, a null notificationToken
                // is left out of the body rather than sent as null.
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

    /**
     * POST /shares with recipient and amount; the reply is decoded as ShareResponse.
     */
    suspend fun shareCredit(recipient: String, amount: Float): ResultApi<ApiResponse.ShareResponse> =
        withContext(ioDispatcher) {
                try {
                    var result = client.post(Config.GALBETRA_API_URL + "/shares") {
                        contentType(ContentType.Application.Json)
                        setBody(ApiRequest.Share(recipient, amount))
                    }
                    ResultApi.Success(result.body<ApiResponse.ShareResponse>())
                } catch (e: ClientRequestException) {
                   try{
                       val errorResponse = e.response.bodyAsText()
                       val errorData = json.decodeFromString(ErrorResult.serializer(), errorResponse)
                       ResultApi.Error(errorData)
                   }catch (ex: Exception){
                       ResultApi.Error(ErrorResult())
                   }
                } catch (e: ServerResponseException) {
                   try{
                       val errorResponse = e.response.bodyAsText()
                       val errorData = json.decodeFromString(ErrorResult.serializer(), errorResponse)
                       ResultApi.Error(errorData)
                   }catch (ex: Exception){
                       ResultApi.Error(ErrorResult())
                   }
                }catch (e: Throwable) {
                    ResultApi.Error(ErrorResult())
                }

        }

    /**
     * POST /requests with the same Share body and ShareResponse reply as shareCredit; only the
     * path differs.
     */
    suspend fun requestCredit(recipient: String, amount: Float): ResultApi<ApiResponse.ShareResponse> =
        withContext(ioDispatcher) {
            try {
                var result = client.post(Config.GALBETRA_API_URL + "/requests") {
                    contentType(ContentType.Application.Json)
                    setBody(ApiRequest.Share(recipient, amount))
                }
                ResultApi.Success(result.body<ApiResponse.ShareResponse>())

            } catch (e: ClientRequestException) {
                try{
                    val errorResponse = e.response.bodyAsText()
                    val errorData = json.decodeFromString(ErrorResult.serializer(), errorResponse)
                    ResultApi.Error(errorData)
                }catch (ex: Exception){
                    ResultApi.Error(ErrorResult())
                }
            } catch (e: ServerResponseException) {
                try{
                    val errorResponse = e.response.bodyAsText()
                    val errorData = json.decodeFromString(ErrorResult.serializer(), errorResponse)
                    ResultApi.Error(errorData)
                }catch (ex: Exception){
                    ResultApi.Error(ErrorResult())
                }
            }catch (e: Throwable) {
                ResultApi.Error(ErrorResult())
            }
        }

    /**
     * POST /recharges with the card string; body() infers ApiResponse.Recharge from the function's
     * return type.
     */
    suspend fun loadCard(
        card: String,
    ): ResultApi<ApiResponse.Recharge> {
        return withContext(ioDispatcher) {
            try {
                ResultApi.Success(
                    client.post(
                        urlString = "${Config.GALBETRA_API_URL}/recharges",
                    ) {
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
                    try {
                        ResultApi.Error(json.decodeFromString<ErrorResult>(it.bodyAsText()))
                    } catch (ex: Exception) {
                        ResultApi.Error(ErrorResult())
                    }
                }
            }
        }
    }

    /**
     * POST /calls/invite with the call id and destination; Success(true) is returned only for 201
     * Created, so a 200 reply gives Success(false).
     */
    suspend fun inviteCall(
        callId: String,
        destination: String,
    ): ResultApi<Boolean> {
        return withContext(ioDispatcher) {
            try {
                ResultApi.Success(
                    client.post(urlString = "${Config.GALBETRA_API_URL}/calls/invite") {
                        contentType(ContentType.Application.Json)
                        setBody(ApiRequest.CallInvite(callId, destination))
                    }.status == HttpStatusCode.Created
                )
            } catch (ex: Throwable) {
                // Same routing as loadCard: HTTP errors are parsed from their body, and anything
                // else returns a default ErrorResult() straight from withContext.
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
