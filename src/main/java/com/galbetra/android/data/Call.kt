/*
 * Describes one call: its identifiers, type and direction, the contact if known, observable state
 * and duration, audio control and optional video control, plus answer, hangup and DTMF actions.
 */
package com.galbetra.android.data

import androidx.compose.runtime.State
import androidx.lifecycle.LiveData
import com.galbetra.shared.data.CallDirection
import com.galbetra.shared.data.CallState
import com.galbetra.shared.data.CallType
import com.galbetra.shared.data.Contact

interface Call {

    val callId: String
    val type: CallType
    val direction: CallDirection
    val localUserId: String
    val remoteUserId: String
    val contact: Contact?
    val state: LiveData<CallState>
    val duration: State<String>
    /**
     * Null when the call has no video controller, so callers must check it first.
     */
    val videoController: VideoController?
    val audioController: AudioController

    fun sendDTMF(dtmf: String)

    fun answer()
    fun hangup()
}
