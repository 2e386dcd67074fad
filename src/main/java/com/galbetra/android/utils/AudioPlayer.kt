/*
 * Owns at most one looping ringtone player and one ring-back tone generator. Each play call
 * creates its player only when none is held, and each stop call releases it and clears the field,
 * so the next play starts fresh. All four methods are synchronized on the instance, so starts and
 * stops from different threads never interleave.
 */
package com.galbetra.android.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.media.ToneGenerator
import android.util.Log

/**
 * Call sounds: the device ringtone for an incoming call, the ring-back tone for an outgoing one.
 * A sound that can't start (no ringtone set, no audio) is logged and the call goes on silently.
 */
class AudioPlayer(private val context: Context) {
    private var ringtone: MediaPlayer? = null
    private var progressTone: ToneGenerator? = null

    @Synchronized
    fun playRingtone() {
        // A second play while ringing is a no-op, so repeated calls never stack players.
        if (ringtone != null) return
        ringtone = try {
            MediaPlayer().apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build()
                )
                setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
                isLooping = true
                prepare()
                start()
            }
        } catch (e: Exception) {
            Log.e("AudioPlayer", "playRingtone: ${e.message}")
            null
        }
    }

    @Synchronized
    fun stopRingtone() {
        ringtone?.run {
            // stop() runs only while the player is playing, but release() runs whenever a player
            // is held.
            if (isPlaying) stop()
            release()
        }
        ringtone = null
    }

    @Synchronized
    fun playProgressTone() {
        if (progressTone != null) return
        progressTone = try {
            // The tone plays at half of MAX_VOLUME on the voice call stream.
            ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME / 2)
                .apply { startTone(ToneGenerator.TONE_SUP_RINGTONE) }
        } catch (e: RuntimeException) {
            Log.e("AudioPlayer", "playProgressTone: ${e.message}")
            null
        }
    }

    @Synchronized
    fun stopProgressTone() {
        progressTone?.run {
            stopTone()
            release()
        }
        progressTone = null
    }
}
