package com.galbetra.shared.network

import android.util.Log
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession

// Wait indefinitely on application level for the close frame to arrive
suspend fun awaitIncomingClosed(session: DefaultClientWebSocketSession, listener: WsListener) {
    // Polls without suspending until the incoming channel is closed for receive.
    while (!session.incoming.isClosedForReceive) {
    }
    Log.i("WsApi", "incoming.isClosedForReceive")
    // Always reports code 200 and "OK", whatever the actual close reason.
    listener.onClosed(200, "OK")
}
