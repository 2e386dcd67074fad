/*
 * Plays one DTMF tone briefly on a freshly created ToneGenerator, then frees it.
 */
package com.galbetra.android.ui.home

import android.media.AudioManager
import android.media.ToneGenerator

import kotlinx.coroutines.delay

/**
 * Synthetic class for lambda of HomeDialScreen
 */
internal class HomeDialScreenPlayBeep(
    private val tone: Int,
) {
    suspend operator fun invoke() {
        ToneGenerator(AudioManager.STREAM_DTMF, 75).apply {
            startTone(tone, 100)
            // Suspends for the tone's 100 ms length so the generator is not released before the
            // tone finishes.
            delay(100)
            release()
        }
    }
}
