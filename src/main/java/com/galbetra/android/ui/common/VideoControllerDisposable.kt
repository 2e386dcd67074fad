/*
 * Stops the video controller when its DisposableEffect leaves composition, and a null controller
 * makes disposal do nothing.
 */
package com.galbetra.android.ui.common

import androidx.compose.runtime.DisposableEffectResult
import com.galbetra.android.data.VideoController

class VideoControllerDisposable(private val videoController: VideoController?) :
    DisposableEffectResult {
    override fun dispose() {
        videoController?.stop()
    }
}
