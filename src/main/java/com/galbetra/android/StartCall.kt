/*
 * Forwards the call details unchanged to startWorker and adds no logic of its own; every argument
 * is passed by name, so reordering startWorker's parameters cannot silently swap values such as
 * callId and callToken.
 */
package com.galbetra.android

import com.galbetra.android.ui.startWorker
import com.galbetra.shared.data.CallDirection
import com.galbetra.shared.data.CallType

suspend fun startCall(
    callId: String,
    callToken: String,
    contactId: Int,
    remoteUser: String,
    callDirection: CallDirection,
    callType: CallType,
) {
    startWorker(
        callId = callId,
        callToken = callToken,
        contactId = contactId,
        remoteUser = remoteUser,
        callDirection = callDirection,
        callType = callType
    )
}
