/*
 * Models the messages a WebSocket signaling server sends as a sealed hierarchy, decoded through
 * the custom serializer named on the class. Each subclass pairs an event tag, which defaults to
 * its wire name, with a payload such as user IDs, ICE servers, SDP or ICE candidates.
 */
package com.galbetra.shared.data

import kotlinx.serialization.Serializable

/**
 * The with argument replaces kotlinx's default polymorphic handling, so the class-level serializer
 * decides how an incoming message maps to a subclass.
 */
@Serializable(with = WSSignalerResponseSerializer::class)
sealed class WSSignalerResponse {
    /**
     * Holds the tag each subclass defaults to, for example "list" for Members.
     */
    abstract val event: String

    @Serializable
    data class Identity(
        override val event: String = "identity",
        val userID: String,
        val displayName: String,
        val iceServers: Array<TurnServer>,
    ) : WSSignalerResponse()

    @Serializable
    data class Join(
        override val event: String = "join",
        val userID: String,
        val displayName: String,
        val shitBrowser: Boolean,
        val iceServers: Array<TurnServer>,
    ) : WSSignalerResponse()

    @Serializable
    data class Members(
        override val event: String = "list",
        val members: Array<Member>
    ) : WSSignalerResponse()

    @Serializable
    data class Setting(
        override val event: String = "mute",
        val userID: String,
        val type: String,
        val state: Boolean,
    ) : WSSignalerResponse()

    @Serializable
    data class Quit(
        override val event: String = "quit",
        val userID: String,
    ) : WSSignalerResponse()

    @Serializable
    data class Error(
        override val event: String = "error",
        val name: String,
        val desc: String,
    ) : WSSignalerResponse()

    @Serializable
    data class Closed(
        override val event: String = "room_closed",
        val userID: String,
        val reason: String,
    ) : WSSignalerResponse()

    /**
     * destID names the target peer, and type carries the SDP kind, such as offer or answer.
     */
    @Serializable
    data class Sdp(
        override val event: String = "sdp",
        val destID: String,
        val sdp: String,
        val type: String,
    ) : WSSignalerResponse()

    /**
     * sdpMLineIndex and sdpMid tell WebRTC which media line the candidate belongs to.
     */
    @Serializable
    data class Ice(
        override val event: String = "ice",
        val destID: String,
        val candidate: String,
        val sdpMLineIndex: Int,
        val sdpMid: String,
    ) : WSSignalerResponse()

    @Serializable
    data class State(
        override val event: String = "call_state",
        val state: String,
    ) : WSSignalerResponse()

    @Serializable
    data class CustomMessage(
        override val event: String = "msg",
        val userID: String,
        val msg: String,
    ) : WSSignalerResponse()
}
