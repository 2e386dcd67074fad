/*
 * Calls mute or unmute on the audio controller to match isMuted; a null controller does nothing.
 */
package com.galbetra.android.ui.common

import com.galbetra.android.data.AudioController

suspend fun applyMicrophoneMute(
    isMuted: Boolean,
    audioController: AudioController?,
) {
    if (isMuted) {
        audioController?.muteMicrophone()
    } else {
        audioController?.unMuteMicrophone()
    }
}
