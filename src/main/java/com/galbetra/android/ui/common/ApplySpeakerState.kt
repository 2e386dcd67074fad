/*
 * Turns the speaker on or off to match isSpeakerOn; a null controller does nothing.
 */
package com.galbetra.android.ui.common

import com.galbetra.android.data.AudioController

suspend fun applySpeakerState(
    isSpeakerOn: Boolean,
    audioController: AudioController?,
) {
    if (isSpeakerOn) {
        audioController?.enableSpeaker()
    } else {
        audioController?.disableSpeaker()
    }
}
