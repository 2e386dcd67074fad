/*
 * Shows a full-screen, transparent, clickable surface that hosts one native video view through
 * AndroidView: the remote view once the call is answered, and the local view otherwise. Before a
 * view is added to its LinearLayout container, that container is emptied and the view's current
 * parent is cleared. This is required because an Android View can have only one parent, and
 * addView throws if the view is still attached. Tapping anywhere on the surface calls
 * onButtonsVisibilityChange.
 */
package com.galbetra.android.ui.common

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import com.galbetra.shared.data.CallState

class CallSurfaceContent(
    private val onButtonsVisibilityChange: () -> Unit,
    private val localVideoView: View?,
    private val remoteVideoView: View?,
    private val callState: CallState,
    private val remoteViewGroup: LinearLayout,
    private val localViewGroup: LinearLayout
){
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .clickable(onClick = onButtonsVisibilityChange),
            color = Color.Transparent
        ) {
            // Nothing is drawn unless both views exist, even though each branch uses only one of
            // them.
            if (localVideoView != null && remoteVideoView != null){
                when (callState) {
                    CallState.ANSWERED -> {
                        // The factory runs when this AndroidView is first created, so switching
                        // between branches moves that branch's view into its container again.
                        AndroidView(factory = { context ->
                            remoteViewGroup.removeAllViews()
                            // Detach the video view from any previous container before re-adding it
                            remoteVideoView.parent?.run {
                                (this as ViewGroup).removeAllViews()
                            }
                            remoteViewGroup.addView(remoteVideoView)
                            remoteViewGroup
                        })
                    }

                    else -> {
                        AndroidView(factory = { context ->
                            localViewGroup.removeAllViews()
                            localVideoView.parent?.run {
                                (this as ViewGroup).removeAllViews()
                            }
                            localViewGroup.addView(localVideoView)
                            localViewGroup
                        })
                    }
                }
            }
        }
    }
}
