/*
 * Callbacks for a call progressing, being established and ending, and for its video track being
 * added, paused or resumed.
 */
package com.galbetra.android.data

interface CallListener {
    fun onCallProgressing(call: Call)

    fun onCallEstablished(call: Call)

    fun onCallEnded(call: Call)

    fun onVideoTrackAdded(call: Call)

    fun onVideoTrackPaused(call: Call)

    fun onVideoTrackResumed(call: Call)
}
