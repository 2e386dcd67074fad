// Stands in for the app's backend server (REST + signalling WebSocket): the signalling rooms. Video
// rooms relay between app users; a voice call's far end is played here as the telephone network would.
package com.galbetra.stub.server

import io.ktor.server.websocket.DefaultWebSocketServerSession
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.WebSocketSession
import io.ktor.websocket.close
import io.ktor.websocket.readText
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import java.security.SecureRandom

class Peer(val userID: String, val displayName: String, private val ws: WebSocketSession) {
    suspend fun send(o: JsonObject) { runCatching { ws.send(Frame.Text(o.toString())) } }
}

class Signaler(private val store: Store, private val log: (String) -> Unit, private val turn: String, private val answerDelayMs: Long) {
    private val rnd = SecureRandom()

    private fun obj(event: String, vararg kv: Pair<String, Any>) = buildJsonObject {
        put("event", event)
        for ((k, v) in kv) when (v) {
            is JsonElement -> put(k, v)
            is Boolean -> put(k, v)
            is Number -> put(k, v)
            else -> put(k, v.toString())
        }
    }

    /**
     * The username follows the time-limited TURN form expiry:user, but TURN servers using that
     * scheme expect the credential to be an HMAC of the username with their shared secret; a
     * random nonce matches none, so no relay accepts it.
     */
    private fun ice(userID: String): JsonArray = buildJsonArray {
        add(buildJsonObject {
            put("credential", store.newNonce())
            put("username", "${System.currentTimeMillis() / 1000 + 86400}:$userID")
            put("url", turn)
            put("urls", turn)
        })
    }

    private fun member(id: String, name: String) = buildJsonObject { put("userID", id); put("displayName", name); put("shitBrowser", false) }

    private fun list(room: Room, me: Peer): JsonObject {
        val members = if (!room.video) listOf(member(room.destination, room.destination))
        else synchronized(room) { room.members.values.filter { it !== me }.map { member(it.userID, it.displayName) } }
        return obj("list", "members" to JsonArray(members))
    }

    suspend fun serve(ws: DefaultWebSocketServerSession, token: String?) {
        val t = store.ticket(token)
        if (t == null || t.room.closed) {
            ws.send(Frame.Text(obj("error", "name" to "Unauthorized", "desc" to "This call token is not valid").toString()))
            ws.close(CloseReason(CloseReason.Codes.VIOLATED_POLICY, "Unauthorized"))
            return
        }
        val room = t.room
        val me = Peer(t.userID, t.displayName, ws)
        val others = synchronized(room) { room.members.values.filter { it.userID != me.userID }.also { room.members[me.userID] = me } }
        log("ws ${me.userID} joined call ${room.callId}")
        me.send(obj("identity", "userID" to me.userID, "displayName" to me.displayName, "iceServers" to ice(me.userID)))
        me.send(list(room, me))
        others.forEach { it.send(obj("join", "userID" to me.userID, "displayName" to me.displayName, "shitBrowser" to false, "iceServers" to ice(it.userID))) }
        try {
            for (f in ws.incoming) if (f is Frame.Text) {
                val text = f.readText()
                try { onText(ws, room, me, text) } catch (e: ApiError) { me.send(obj("error", "name" to e.name, "desc" to e.message)) }
                  catch (e: IllegalArgumentException) { me.send(obj("error", "name" to "BadRequest", "desc" to (e.message ?: text))) }
            }
        } finally {
            leave(room, me)
        }
    }

    private suspend fun onText(ws: DefaultWebSocketServerSession, room: Room, me: Peer, text: String) {
        val o = Json.parseToJsonElement(text).jsonObject
        if (room.closed) return
        val others = synchronized(room) { room.members.values.filter { it !== me } }
        val dest = o.optStr("destID") ?: o.optStr("userID")
        val targets = others.filter { it.userID == dest }.ifEmpty { others }
        when (val event = o.str("event")) {
            "sdp" -> if (!room.video) ws.launch { farEnd(room, me, o) }
                else obj("sdp", "destID" to o.str("destID"), "sdp" to o.str("sdp"), "type" to o.str("type")).let { m -> targets.forEach { it.send(m) } }
            "ice" -> if (!room.video) log("call ${room.callId}: ice for ${room.destination}: ${o.optStr("candidate")}")
                else obj("ice", "destID" to o.str("destID"), "candidate" to o.str("candidate"),
                    "sdpMLineIndex" to o.str("sdpMLineIndex").toInt(), "sdpMid" to o.str("sdpMid")).let { m -> targets.forEach { it.send(m) } }
            "mute" -> obj("mute", "userID" to me.userID, "type" to o.str("type"), "state" to o.str("state").toBooleanStrict())
                .let { m -> others.forEach { it.send(m) } }
            "msg" -> {
                if (room.video) obj("msg", "userID" to me.userID, "msg" to o.str("msg")).let { m -> targets.forEach { it.send(m) } }
                if (o.str("msg") == "hangup") close(room, me.userID, "hangup")
            }
            "list" -> me.send(list(room, me))
            "quit" -> leave(room, me)
            else -> me.send(obj("error", "name" to "UnknownEvent", "desc" to "Unknown event $event"))
        }
    }

    /**
     * The dialled number always rings and then answers after answerDelayMs unless the room closed
     * meanwhile; unlike a phone network it is never busy or unanswered and never hangs up itself.
     */
    private suspend fun farEnd(room: Room, me: Peer, o: JsonObject) {
        if (!o.str("type").equals("offer", true)) return
        log("call ${room.callId}: ${room.destination} ringing")
        me.send(obj("call_state", "state" to "ringing"))
        delay(answerDelayMs)
        if (room.closed) return
        me.send(obj("sdp", "destID" to me.userID, "sdp" to answerSdp(o.str("sdp")), "type" to "answer"))
        room.answeredAt = System.currentTimeMillis()
        log("call ${room.callId}: ${room.destination} answered")
        me.send(obj("call_state", "state" to "answer"))
    }

    private suspend fun close(room: Room, by: String, reason: String) {
        val peers = synchronized(room) {
            if (room.closed) return
            room.closed = true
            room.members.values.toList()
        }
        store.endCall(room)
        log("call ${room.callId} closed by $by: $reason")
        peers.forEach { it.send(obj("room_closed", "userID" to by, "reason" to reason)) }
    }

    private suspend fun leave(room: Room, me: Peer) {
        val rest = synchronized(room) {
            if (room.members[me.userID] !== me) return
            room.members.remove(me.userID)
            room.members.values.toList()
        }
        log("ws ${me.userID} left call ${room.callId}")
        if (!room.video) close(room, me.userID, "hangup")
        else if (!room.closed) rest.forEach { it.send(obj("quit", "userID" to me.userID)) }
    }

    /** An answer with the offer's m-lines, codecs and mids, and this end's own ICE and DTLS values. */
    fun answerSdp(offer: String): String {
        fun token(n: Int) = (1..n).map { "abcdefghijklmnopqrstuvwxyz0123456789"[rnd.nextInt(36)] }.joinToString("")
        val lines = offer.lines().map { it.trimEnd('\r') }.filter { it.isNotBlank() }
        val ufrag = token(8); val pwd = token(24)
        // Random bytes, not the hash of any DTLS certificate, and the answer carries no candidate
        // lines, so the app's ICE and DTLS cannot complete and no audio flows.
        val fp = (1..32).joinToString(":") { "%02X".format(rnd.nextInt(256)) }
        val sb = StringBuilder("v=0\r\no=- ${rnd.nextLong() and Long.MAX_VALUE} 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n")
        lines.filter { it.startsWith("a=group:") || it.startsWith("a=msid-semantic") }.forEach { sb.append(it).append("\r\n") }
        val sections = mutableListOf<MutableList<String>>()
        lines.forEach { if (it.startsWith("m=")) sections += mutableListOf(it) else sections.lastOrNull()?.add(it) }
        val keep = listOf("a=mid:", "a=rtpmap:", "a=fmtp:", "a=rtcp-fb:", "a=extmap:", "a=rtcp-mux", "a=rtcp-rsize")
        for (sec in sections) {
            val m = sec[0].removePrefix("m=").split(" ")
            sb.append("m=${m[0]} 9 ${m.getOrElse(2) { "UDP/TLS/RTP/SAVPF" }} ${m.drop(3).joinToString(" ")}\r\nc=IN IP4 127.0.0.1\r\n")
            sec.filter { l -> keep.any { l.startsWith(it) } }.forEach { sb.append(it).append("\r\n") }
            val dir = when { "a=sendonly" in sec -> "recvonly"; "a=recvonly" in sec -> "sendonly"; "a=inactive" in sec -> "inactive"; else -> "sendrecv" }
            sb.append("a=ice-ufrag:$ufrag\r\na=ice-pwd:$pwd\r\na=fingerprint:sha-256 $fp\r\na=setup:active\r\na=$dir\r\n")
        }
        return sb.toString()
    }
}
