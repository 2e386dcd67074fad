package com.galbetra.android.ui.common

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.consumeAllChanges

/** Consumes the drag event and moves the overlay by the drag amount. */
class OverlayDrag(
    private val offsetX: MutableState<Float>,
    private val offsetY: MutableState<Float>
):
    Function2<PointerInputChange, Offset, Unit> {
    override fun invoke(change: PointerInputChange, offset: Offset) {
        // Consuming the change keeps parent gesture handlers from also acting on this drag.
        change.consumeAllChanges()
        // Deltas add up with no clamping, so the position is not held to any bounds.
        offsetX.value += offset.x
        offsetY.value += offset.y
    }
}
