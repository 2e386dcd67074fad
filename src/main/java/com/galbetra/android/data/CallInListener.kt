/*
 * Receives inbound call signaling: a peer joining or quitting, remote WebRTC SDP and ICE
 * candidates, setting toggles, and progress from ringing through close or failure.
 */
package com.galbetra.android.data

import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

interface CallInListener {

    fun quit(remoteUserId: String)
    fun join(remoteUserId: String)
    fun remoteSdp(sessionDescription: SessionDescription)
    fun remoteIce(iceCandidate: IceCandidate)
    fun remoteSetting(type: String, state: Boolean)
    fun call()
    fun ringing()
    fun answered()
    fun closed()
    fun failed(code: Int, reason: String)
}
