/*
 * Defines serializable request messages as subclasses of one sealed base; each carries an event
 * string naming its kind, and all but WsInitRequest also carry a callId.
 */
package com.galbetra.shared.data

import kotlinx.serialization.Serializable

@Serializable
sealed class WSRequest {

    @Serializable
    data class WsInitRequest(
        val event: String,
        val destination: String,
        val lang: String,
        val playAnnouncement: Boolean
    ): WSRequest()


    @Serializable
    data class WsIceGatheredRequest(
        val event: String = "gathered",
        val callId: String
    ) : WSRequest()

    @Serializable
    data class WsHangup(
        val event: String = "hangup",
        val callId: String
    ) : WSRequest()

    /**
     * Here and in WsIce, event is a var, so it can be reassigned after construction.
     */
    @Serializable
    data class WsSdp(
        var event: String = "sdp",
        val callId: String,
        val remoteUserId: String,
        val description: String,
        val type: String
    ): WSRequest()

    @Serializable
    data class WsIce(
        var event: String = "ice",
        val callId: String,
        val ice: String
    ): WSRequest()
}
