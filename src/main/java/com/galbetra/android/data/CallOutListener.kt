/*
 * Sends local signaling outward: local WebRTC SDP and ICE candidates, setting toggles, hangup and
 * invite.
 */
package com.galbetra.android.data

import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

interface CallOutListener {
    fun localSdp(sessionDescription: SessionDescription)
    fun localIce(iceCandidate: IceCandidate)
    fun localSetting(type: String, state: Boolean)
    fun localHangup()
    fun invite()
}
