/*
 * Binds a Ktor WebSocket session to WsApi, notifies the listener, then reads incoming text frames
 * into WsMessageCollector; openSocket suspends until that read ends.
 */
package com.galbetra.shared.network

import android.util.Log
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

class OpenSocketSessionBlock(
    private val api: WsApi,
    private val listener: WsListener
) {

    suspend fun openSocket(session: DefaultClientWebSocketSession) {

        // ================= BIND SESSION =================
        api.wsSession = session
        api.out = session.outgoing
        api.inc = session.incoming

        Log.d("WsApi", "openSocket:")

        listener.onOpen()

        // ================= START SESSION JOB =================
        session.launch { awaitIncomingClosed(session, listener) }

        Log.d("WsApi", "START incoming")

        // Only text frames are passed on to the listener, as strings
        session.incoming
            .consumeAsFlow()
            .filter { it is Frame.Text }
            .map { it as Frame.Text }
            .map { it.readText() }
            .catch { logIncomingError(this, it) }
            .logIncomingStart()
            .logIncomingEmpty()
            .onCompletion { logIncomingCompletion(this, it) }
            .collect(WsMessageCollector(listener, api))

        Log.d("WsApi", "END incoming")
    }
}
