package com.galbetra.shared.network

import com.galbetra.shared.data.ApiRequest
import com.galbetra.shared.data.ApiResponse
import com.galbetra.shared.data.Config
import com.galbetra.shared.data.ErrorResult
import com.galbetra.shared.data.ResultApi
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json

@ExperimentalSerializationApi
class RestApi(
    private val ioDispatcher: CoroutineDispatcher
) {

    /**
     * Unknown keys are ignored so that fields the server adds to a response or error body do not
     * break decoding; the error parsing below uses this same instance.
     */
    private val json = Json { ignoreUnknownKeys = true }
    private val client = HttpClient(OkHttp) {
        install(ContentNegotiation) {
            json(json = json, contentType = ContentType.Application.Json)
        }
    }

    /**
     * Every outcome becomes a ResultApi, so callers never see an exception. The call runs on the
     * injected dispatcher, so callers need not switch threads themselves.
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
                   // 4xx responses: reads the body as text and decodes it as ErrorResult.
                   try{
                       val errorResponse = e.response.bodyAsText()
                       val errorData = json.decodeFromString(ErrorResult.serializer(), errorResponse)
                       ResultApi.Error(errorData)
                   }catch (ex: Exception){
                       // A body that is empty or not an ErrorResult falls back to a default
                       // ErrorResult.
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
     * Same payload and response type as shareCredit; only the path differs.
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


}
