/*
 * Relays local call events to the remote side over the worker's websocket. Session descriptions,
 * ICE candidates, mute toggles and hangup each become one signaler request. The invite event
 * instead starts a coroutine in the producer scope that runs the REST invite, so that an invite
 * failure can finish the worker.
 */
package com.galbetra.android.workers

import android.util.Log
import androidx.work.ListenableWorker
import com.galbetra.android.data.CallOutListener
import com.galbetra.shared.data.WSSignalerRequest
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

class WsCallOutListener(
    private val worker: CallWorker,
    private val scope: ProducerScope<ListenableWorker.Result>
) : CallOutListener {
    override fun localSdp(sessionDescription: SessionDescription) {
        Log.e("call-worker", "localSdp: ")
        // The destination is the remote user for video calls and the fixed "callee" id otherwise.
        // The type is sent in its canonical string form, such as "offer".
        worker.wsApi.sendMessage(
            WSSignalerRequest.Sdp(
                "sdp",
                sdp = sessionDescription.description,
                type = sessionDescription.type.canonicalForm(),
                destID = if (worker.hasVideo) worker.remoteUser else "callee"
            )
        )
    }

    override fun localIce(iceCandidate: IceCandidate) {
        Log.e("call-worker", "localIce: ")
        worker.wsApi.sendMessage(
            WSSignalerRequest.Ice(
                "ice",
                candidate = iceCandidate.sdp,
                sdpMLineIndex = iceCandidate.sdpMLineIndex,
                sdpMid = iceCandidate.sdpMid,
                destID = if (worker.hasVideo) worker.remoteUser else "callee"
            )
        )
    }

    /**
     * Only "audioInput" and "videoInput" produce a mute request, and any other type returns before
     * sending. Send errors are logged rather than thrown.
     */
    override fun localSetting(type: String, state: Boolean) {
        try {
            worker.wsApi.sendMessage(
                when (type) {
                    "audioInput" -> {
                        WSSignalerRequest.Setting("mute", "audioInput", state)
                    }
                    "videoInput" -> {
                        WSSignalerRequest.Setting("mute", "videoInput", state)
                    }
                    else -> null
                } ?: return
            )
        } catch (x: Throwable) {
            Log.e("call-worker", "sendMicrophoneState: ${x.message}")
        }
    }

    override fun localHangup() {
        Log.e("call-worker", "localHangup: ")
        worker.wsApi.sendMessage(
            WSSignalerRequest.CustomMessage(
                "msg",
                msg = "hangup",
                userID = worker.remoteUser
            )
        )
    }

    /**
     * Returns at once without waiting for the invite, whose result reaches the scope later.
     */
    override fun invite() {
        scope.launch {
            worker.sendInvite(scope)
        }
    }

}
