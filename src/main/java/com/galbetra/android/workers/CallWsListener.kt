/*
 * Turns signaling socket events into actions on the worker's call, and into WorkManager results
 * sent through a producer channel. The Identity message has to come first: it builds the CallImp
 * from the worker's call id, users, direction and the ICE servers the server supplies, then runs
 * the observer hook. Every later message type reaches the call only through worker.call, so any
 * that arrive before Identity are silently skipped by the safe calls. Socket close, socket
 * failure, some membership checks and any thrown exception end the work by sending a success or
 * failure Result into the scope.
 */
package com.galbetra.android.workers

import android.util.Log

import androidx.work.ListenableWorker.Result
import androidx.work.workDataOf

import com.galbetra.android.data.CallImp
import com.galbetra.android.data.CallOutListener
import com.galbetra.shared.data.CallDirection
import com.galbetra.shared.data.CallType
import com.galbetra.shared.data.Contact
import com.galbetra.shared.data.WSSignalerResponse
import com.galbetra.shared.network.WsListener

import kotlinx.coroutines.channels.ProducerScope

import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

/**
 * Keeps no state of its own. It sets the call field on the shared worker and sends results to
 * scope, and every failure result carries a "message" entry for display.
 */
class CallWsListener(
    private val scope: ProducerScope<Result>,
    private val worker: CallWorker,
    private val contact: Contact?,
    private val callOutListener: CallOutListener,
    private val addObserver: () -> Unit
) : WsListener {

    override fun onOpen() {
        Log.i("call-worker", "onOpen: ")
    }

    override fun onClosed(code: Int, reason: String) {
        Log.i("call-worker", "onClosed: $code $reason")

        // Only close code 200 counts as a normal end and gives success. Any other code, for
        // example 1006, gives a failure with a user-facing message.
        if (code == 200) {
            val closed = Result.success()
            // trySend does not suspend, so it can be called from this socket callback. If the
            // channel is already closed, the result is dropped instead of thrown.
            scope.trySend(closed)
        } else {
            val error = Result.failure(workDataOf("message" to "Unable to continue your call"))
            scope.trySend(error)
        }
    }

    override fun onFailure(t: Throwable) {
        Log.e("call-worker", "onFailure: ${t.message}")
        val error = Result.failure(workDataOf("message" to "Unable to connect your call"))
        scope.trySend(error)
    }

    override fun onMessage(msg: WSSignalerResponse) {
        try {
            if (msg is WSSignalerResponse.Identity) {

                for (iceServer in msg.iceServers) {
                    Log.i("call-worker", "onMessage: [$iceServer]")
                }

                Log.e(
                    "call-worker",
                    "wsListener onMessage WSSignalerResponse.Identity  "
                )

                // Replaces any earlier call object. Type comes from hasVideo and direction from
                // isCaller, while the branches below read callType and callDirection from the
                // worker.
                worker.call = CallImp(
                    worker.callId,
                    worker.localUser,
                    worker.remoteUser,
                    contact,
                    msg.iceServers,
                    callOutListener,
                    type = if (worker.hasVideo) CallType.VIDEO else CallType.VOICE,
                    direction = if (worker.isCaller) CallDirection.OUTGOING else CallDirection.INCOMING
                )
                // Runs only after worker.call is assigned, so the hook sees the new call.
                addObserver()
            } else if (msg is WSSignalerResponse.Members) {
                Log.e(
                    "call-worker",
                    "wsListener onMessage WSSignalerResponse.Members [${msg.members.size}]"
                )
                msg.members.forEachIndexed { index, member ->
                    Log.e(
                        "call-worker",
                        "wsListener onMessage WSSignalerResponse.Member ${index + 1} [${member.userID}]"
                    )
                }
                // Every member already in the room is joined to the call before the type and
                // direction checks below.
                msg.members.forEach {
                    worker.call?.join(it.userID)
                }
                when (worker.callType) {
                    CallType.VOICE -> {
                        when (worker.callDirection) {
                            CallDirection.OUTGOING -> {
                                // An outgoing voice call starts as soon as the member list
                                // arrives, even when the list is empty.
                                worker.call?.call()
                            }

                            else -> {}
                        }
                    }
                    CallType.VIDEO -> {
                        when (worker.callDirection) {
                            CallDirection.OUTGOING -> {
                                // For an outgoing video call, an empty room means the callee is
                                // not there yet. An invite is sent, and the call starts later on
                                // Join. A room that already has members ends the work with a
                                // failure naming the remote user.
                                if (msg.members.isEmpty()) {
                                    //call user
                                    Log.i("call-worker", "WILL INVITE")
                                    callOutListener.invite()
                                } else {
                                    val error =
                                        Result.failure(
                                            workDataOf(
                                                "message" to "${worker.remoteUser} is disconnected"
                                            )
                                        )
                                    scope.trySend(error)
                                }
                            }
                            CallDirection.INCOMING -> {
                                // An incoming video call expects exactly one member. A count of 0
                                // or 2 ends the work with a failure.
                                if (msg.members.size != 1) {
                                    //return failure
                                    Log.i("call-worker", "WILL CLOSE")
                                    val error =
                                        Result.failure(
                                            workDataOf(
                                                "message" to "${worker.remoteUser} is disconnected"
                                            )
                                        )
                                    scope.trySend(error)
                                }
                            }
                            else -> {}
                        }
                    }
                    else -> {}
                }
            } else if (msg is WSSignalerResponse.Join) {
                Log.e(
                    "call-worker",
                    "wsListener onMessage WSSignalerResponse.Join [${msg.userID}]"
                )
                worker.call?.join(msg.userID)
                when (worker.callType) {
                    CallType.VIDEO -> {
                        when (worker.callDirection) {
                            CallDirection.OUTGOING -> {
                                // The outgoing video caller starts the call only when someone
                                // joins, which pairs with the invite sent when the member list was
                                // empty.
                                worker.call?.let {
                                    it.call()
                                }
                            }
                            else -> {}
                        }
                    }
                    else -> {}
                }
            } else if (msg is WSSignalerResponse.Quit) {
                Log.e(
                    "call-worker",
                    "wsListener onMessage WSSignalerResponse.Quit [${msg.userID}]"
                )
                // Removes the departed user from the call. Any ending of the work is left to the
                // call and its listener.
                worker.call?.quit(msg.userID)
            } else if (msg is WSSignalerResponse.Setting) {
                Log.e(
                    "call-worker",
                    "wsListener onMessage WSSignalerResponse.Setting [${msg.type}] [${msg.state}]"
                )
                worker.call?.remoteSetting(msg.type, msg.state)
            } else if (msg is WSSignalerResponse.Closed) {
                Log.e(
                    "call-worker",
                    "wsListener onMessage WSSignalerResponse.Closed [${msg.userID}] [${msg.reason}]"
                )
                worker.call?.closed()
            } else if (msg is WSSignalerResponse.Error) {
                Log.e(
                    "call-worker",
                    "wsListener onMessage WSSignalerResponse.Closed [${msg.desc}] [${msg.name}]"
                )
                // Server-side signaling errors reach the call as failure code 500 with the
                // server's description.
                worker.call?.failed(500, msg.desc)
            } else if (msg is WSSignalerResponse.Ice) {
                Log.e(
                    "call-worker",
                    "wsListener onMessage WSSignalerResponse.Ice"
                )
                // Builds a WebRTC candidate from the message fields in constructor order: media
                // id, m-line index, then the candidate string.
                worker.call?.remoteIce(
                    IceCandidate(
                        msg.sdpMid,
                        msg.sdpMLineIndex,
                        msg.candidate
                    )
                )
            } else if (msg is WSSignalerResponse.Sdp) {
                Log.e(
                    "call-worker",
                    "wsListener onMessage WSSignalerResponse.Sdp [${msg.type}]"
                )
                // The type is compared case-insensitively. Only "offer" becomes OFFER, and every
                // other value, "pranswer" included, is treated as ANSWER.
                when (msg.type.lowercase()) {
                    "offer" -> {
                        worker.call?.remoteSdp(
                            SessionDescription(
                                SessionDescription.Type.OFFER,
                                msg.sdp
                            )
                        )
                    }
                    else -> {
                        worker.call?.remoteSdp(
                            SessionDescription(
                                SessionDescription.Type.ANSWER,
                                msg.sdp
                            )
                        )
                    }
                }
            } else if (msg is WSSignalerResponse.State) {
                Log.e(
                    "call-worker",
                    "wsListener onMessage WSSignalerResponse.State [${msg.state}]"
                )
                // Only "ringing" and "answer" act on the call. "progress", "hangup" and any
                // unlisted state are logged and otherwise ignored.
                when (msg.state) {
                    "progress" -> {
                    }
                    "ringing" -> {
                        worker.call?.ringing()
                    }
                    "answer" -> {
                        worker.call?.answered()
                    }
                    "hangup" -> {

                    }
                }
            } else if (msg is WSSignalerResponse.CustomMessage) {
                Log.e(
                    "call-worker",
                    "wsListener onMessage WSSignalerResponse.CustomMessage [${msg.userID}] ${msg.msg}"
                )
                // Only the exact text "hangup" ends the call. Any other custom payload is just
                // logged.
                if (msg.msg == "hangup") {
                    worker.call?.hangup()
                }
            }
        } catch (e: Throwable) {
            // Any exception thrown while building or driving the call is turned into a generic
            // failure Result, so it does not escape the socket callback.
            e.printStackTrace()
            val error = Result.failure(workDataOf("message" to "Please try again later"))
            scope.trySend(error)
        }
    }
}
