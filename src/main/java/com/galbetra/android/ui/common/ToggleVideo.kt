/*
 * Asks the video controller to toggle; with a null controller nothing happens.
 */
package com.galbetra.android.ui.common

import com.galbetra.android.data.VideoController

suspend fun toggleVideo(videoController: VideoController?) {
    videoController?.toggle()
}
