package com.galbetra.shared.network

import android.util.Log
import com.galbetra.shared.data.Config
import com.galbetra.shared.data.WSSignalerRequest
import com.galbetra.shared.db.ProfileRepository
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocket
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * Private to this file, so it cannot clash with RestApi's TAG.
 */
private const val TAG = "WsApi"

/**
 * Signalling WebSocket: Config.GALBETRA_WS_URL (a host gets wss://), `?token=` the call token.
 */
class WsApi(private val profileRepository: ProfileRepository) {
    var wsSession: DefaultClientWebSocketSession? = null
    var out: SendChannel<Frame>? = null
    var inc: ReceiveChannel<Frame>? = null
    private var listener: WsListener? = null

    // encodeDefaults writes each request's "event" key; keys the app doesn't know are skipped
    val json = Json {
        encodeDefaults = true
        ignoreUnknownKeys = true
    }

    private val client = HttpClient(OkHttp) { install(WebSockets) }

    private val url = Config.GALBETRA_WS_URL.let { if ("://" in it) it else "wss://$it" }

    /**
     * Connects in a child of the caller's coroutine and returns at once; the session then runs
     * OpenSocketSessionBlock until it closes. A failed connection goes to listener.onFailure.
     */
    suspend fun openSocket(token: String, listener: WsListener) {
        this.listener = listener
        CoroutineScope(currentCoroutineContext()).launch {
            try {
                client.webSocket(url, TokenRequestConfig(token)) {
                    OpenSocketSessionBlock(this@WsApi, listener).openSocket(this)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                Log.e(TAG, "openSocket: ${t.message}")
                listener.onFailure(t)
            }
        }
    }

    // Called from WebRTC callback threads: queued on the session's outgoing channel
    fun sendMessage(msg: WSSignalerRequest) {
        val text = json.encodeToString(WSSignalerRequest.serializer(), msg)
        if (out?.trySend(Frame.Text(text))?.isSuccess != true) Log.e(TAG, "sendMessage: no open socket")
    }

    // The app's 200 ("ended normally") goes out as 1000; the closing session then reports
    // onClosed(200, "OK") through awaitIncomingClosed. With no open socket it is reported here.
    fun closeSocket(code: Int, reason: String) {
        val wsCode = if (code == 200) CloseReason.Codes.NORMAL.code else code.toShort()
        if (out?.trySend(Frame.Close(CloseReason(wsCode, reason)))?.isSuccess != true) {
            listener?.onClosed(code, reason)
        }
    }
}
