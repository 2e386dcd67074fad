/*
 * Provides local and remote video Views, Compose State flags for paused cameras, and start, stop,
 * pause, resume and toggle controls.
 */
package com.galbetra.android.data

import android.view.View
import androidx.compose.runtime.State

interface VideoController {
    fun localView(): View
    fun remoteView(): View

    val isLocalCameraPaused: State<Boolean>
    val isRemoteCameraPaused: State<Boolean>

    fun start()
    fun stop()
    fun pause()
    fun resume()
    fun toggle()
}
