/*
 * Runs a loopback WebSocket server on a free port and points WsApi at it through the
 * galbetra.ws.url system property. The server records the token query parameter and pushes every
 * canned event frame. It then waits for one text frame from the app and drains the rest until the
 * client closes. The test sends an SDP request and closes with code 200 only after the listener
 * has counted all eleven events, so the order of traffic in both directions is fixed.
 */
package com.galbetra.shared.network

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galbetra.shared.data.WSSignalerRequest
import com.galbetra.shared.data.WSSignalerResponse
import com.galbetra.shared.db.ProfileRepository
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class WsApiSignallingTest {
    /**
     * The frames are sent in this order. The ice frame's unknown "extra" key must not keep it from
     * reaching onMessage, because the count has to reach eleven.
     */
    private val serverSends = listOf(
        """{"event":"identity","userID":"u1","displayName":"A","iceServers":[{"credential":"c","username":"n","url":"turn:t","urls":"turn:t"}]}""",
        """{"event":"join","userID":"u2","displayName":"B","shitBrowser":false,"iceServers":[]}""",
        """{"event":"list","members":[{"userID":"u2","displayName":"B","shitBrowser":false}]}""",
        """{"event":"mute","userID":"u2","type":"audioInput","state":true}""",
        """{"event":"quit","userID":"u2"}""",
        """{"event":"error","name":"E","desc":"d"}""",
        """{"event":"room_closed","userID":"u2","reason":"r"}""",
        """{"event":"sdp","destID":"u1","sdp":"v=0","type":"offer"}""",
        """{"event":"ice","destID":"u1","candidate":"c","sdpMLineIndex":0,"sdpMid":"0","extra":1}""",
        """{"event":"call_state","state":"ringing"}""",
        """{"event":"msg","userID":"u2","msg":"hangup"}""",
    )

    @Test
    fun messagesBothWaysAndNormalClose() = runBlocking {
        val token = CompletableDeferred<String?>()
        val fromApp = CompletableDeferred<String>()
        val server = embeddedServer(CIO, port = 0, host = "127.0.0.1") {
            install(WebSockets)
            routing {
                webSocket("/") {
                    token.complete(call.request.queryParameters["token"])
                    serverSends.forEach { send(Frame.Text(it)) }
                    // Suspends until the app's first frame arrives; the cast fails the handler if
                    // that frame is not text.
                    fromApp.complete((incoming.receive() as Frame.Text).readText())
                    // Keeps the session open until the client closes it, so the close code the
                    // listener sees comes from closeSocket.
                    for (f in incoming) Unit
                }
            }
        }.start()
        // Port 0 binds any free port, and the port actually bound is read back here.
        val port = server.resolvedConnectors().first().port
        System.setProperty("galbetra.ws.url", "ws://127.0.0.1:$port")
        try {
            val got = mutableListOf<WSSignalerResponse>()
            val allIn = CompletableDeferred<Unit>()
            val closed = CompletableDeferred<Int>()
            val listener = object : WsListener {
                override fun onOpen() {}
                override fun onMessage(msg: WSSignalerResponse) { got += msg; if (got.size == serverSends.size) allIn.complete(Unit) }
                override fun onClosed(code: Int, reason: String) { closed.complete(code) }
                // Makes closed.await throw, so a socket failure ends the test at once rather than
                // at the timeout.
                override fun onFailure(t: Throwable) { closed.completeExceptionally(t) }
            }
            val api = WsApi(ProfileRepository(ApplicationProvider.getApplicationContext()))
            withTimeout(20_000) {
                api.openSocket("call-tok", listener)
                allIn.await()
                api.sendMessage(WSSignalerRequest.Sdp(destID = "callee", sdp = "v=0", type = "offer"))
                assertEquals("""{"event":"sdp","destID":"callee","sdp":"v=0","type":"offer"}""", fromApp.await())
                api.closeSocket(200, "OK")
                assertEquals(200, closed.await())
            }
            assertEquals("call-tok", token.await())
            // Event names are cut from the raw frames in order; for example,
            // {"event":"room_closed",...} gives room_closed.
            assertEquals(serverSends.map { it.substringAfter("\"event\":\"").substringBefore('"') }, got.map { it.event })
            assertEquals("turn:t", (got[0] as WSSignalerResponse.Identity).iceServers[0].url)
        } finally {
            // Runs even when an assertion fails, so later tests neither inherit the URL nor find
            // the port still bound.
            System.clearProperty("galbetra.ws.url")
            server.stop(0, 0)
        }
    }
}
