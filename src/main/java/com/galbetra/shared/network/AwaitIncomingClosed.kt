package com.galbetra.shared.network

import android.util.Log
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import kotlinx.coroutines.delay

// Wait indefinitely on application level for the close frame to arrive
suspend fun awaitIncomingClosed(session: DefaultClientWebSocketSession, listener: WsListener) {
    // Polls, suspending between checks, until the incoming channel is closed for receive (or the
    // session's scope ends).
    try {
        while (!session.incoming.isClosedForReceive) delay(50)
    } finally {
        Log.i("WsApi", "incoming.isClosedForReceive")
        // Always reports code 200 and "OK", whatever the actual close reason.
        listener.onClosed(200, "OK")
    }
}
