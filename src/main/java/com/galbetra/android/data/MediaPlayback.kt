/*
 * Playback controls: toggle play and pause, or skip forward or back by milliseconds.
 */
package com.galbetra.android.data

interface MediaPlayback {

    fun playPause()
    fun forward(durationInMillis: Long)
    fun rewind(durationInMillis: Long)

}
