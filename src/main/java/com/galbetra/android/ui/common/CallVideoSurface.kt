/*
 * Draws a draggable 90 by 160 dp floating surface that shows one Android video view during a call.
 * The caller owns offsetX and offsetY: drag gestures add to them and the offset modifier reads
 * them back, so the position lasts as long as the caller keeps those states. Depending on
 * callState, the surface embeds either the local or the remote video view, moved into the matching
 * LinearLayout through AndroidView.
 */
package com.galbetra.android.ui.common

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.galbetra.android.R
import com.galbetra.shared.data.CallState
import kotlin.math.roundToInt

internal class CallVideoSurface(
    private val offsetX: MutableState<Float>,
    private val offsetY: MutableState<Float>,
    private val localVideoView: View?,
    private val remoteVideoView: View?,
    private val callState: CallState,
    private val localViewGroup: LinearLayout,
    private val remoteViewGroup: LinearLayout
) {
    /**
     * As an extension on AnimatedVisibilityScope, this can only be called inside an
     * AnimatedVisibility content block.
     */
    @Composable
    fun AnimatedVisibilityScope.Content() {
        // Padding comes before offset, so the drag offset applies inside the padded area, and
        // background and size come after it, so the blue 90 by 160 dp box is what moves.
        val modifierDragBox = Modifier
            .padding(dimensionResource(R.dimen.size_default))
            .offset {
                // The lambda form of offset reads the states during layout, so dragging moves the
                // box without recomposition; for example, offsets of 12.6 and -3.4 round to
                // IntOffset(13, -3).
                IntOffset(
                    offsetX.value.roundToInt(),
                    offsetY.value.roundToInt()
                )
            }
            .background(Color.Blue)
            .size(
                width = 90.dp,
                height = 160.dp
            )
            .pointerInput(Unit) {
                // The Unit key keeps the same gesture detector across recompositions, and consume
                // stops parent handlers from also acting on the drag.
                detectDragGestures { change, dragAmount ->
                    change.consume()
                    offsetX.value += dragAmount.x
                    offsetY.value += dragAmount.y
                }
            }

        Surface(
            modifier = modifierDragBox,
            tonalElevation = 0.dp,
            shadowElevation = 2.dp
        ) {
            // If either view is null the surface stays empty, even though each branch shows only
            // one of them.
            if (localVideoView != null && remoteVideoView != null)

                // Each video view is detached from its previous parent before being shown
                when (callState) {
                    // ANSWERED shows the local view and every other state shows the remote one.
                    // The factory runs only when this AndroidView enters composition. Calling
                    // removeAllViews on the old parent clears all of that parent's children, not
                    // just the video view.
                    CallState.ANSWERED -> AndroidView(
                        factory = {
                            localViewGroup.removeAllViews()
                            if (localVideoView.parent != null) {
                                (localVideoView.parent as ViewGroup).removeAllViews()
                            }
                            localViewGroup.addView(localVideoView)
                            localViewGroup
                        }
                    )
                    else -> AndroidView(
                        factory = {
                            remoteViewGroup.removeAllViews()
                            if (remoteVideoView.parent != null) {
                                (remoteVideoView.parent as ViewGroup).removeAllViews()
                            }
                            remoteViewGroup.addView(remoteVideoView)
                            remoteViewGroup
                        }
                    )
                }
        }
    }

}
