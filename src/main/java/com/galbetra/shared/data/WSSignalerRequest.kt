/*
 * Models the outgoing signalling messages as one sealed hierarchy, each subtype tagged by an event
 * string that defaults to a fixed value but can be overridden.
 */
package com.galbetra.shared.data

import kotlinx.serialization.Serializable

/**
 * Encoding goes through WSSignalerRequestSerializer, not the generated sealed-class serializer.
 */
@Serializable(with = WSSignalerRequestSerializer::class)
sealed class WSSignalerRequest {
    abstract val event: String

    @Serializable
    data class Sdp(
        override val event: String = "sdp",
        val destID: String,
        val sdp: String,
        val type: String
    ) : WSSignalerRequest()

    @Serializable
    data class Ice(
        override val event: String = "ice",
        val destID: String,
        val candidate: String,
        val sdpMLineIndex: Int,
        val sdpMid: String
    ) : WSSignalerRequest()

    @Serializable
    data class Quit(
        override val event: String = "quit",
        val userID: String
    ) : WSSignalerRequest()

    /**
     * Inside this class, the name List means this nested type, not kotlin.collections.List.
     */
    @Serializable
    data class List(
        override val event: String = "list"
    ) : WSSignalerRequest()

    /**
     * The default event is "mute", not a name matching the class.
     */
    @Serializable
    data class Setting(
        override val event: String = "mute",
        val type: String,
        val state: Boolean
    ) : WSSignalerRequest()

    @Serializable
    data class CustomMessage(
        override val event: String = "msg",
        val userID: String,
        val msg: String
    ) : WSSignalerRequest()
}
