/*
 * Turns the stored drag position into a whole-pixel IntOffset and ignores the given Density; for
 * example, 12.5 becomes 13 and -2.5 becomes -2.
 */
package com.galbetra.android.ui.common

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

/** Converts the dragged overlay position into a pixel offset. */
class OverlayOffset(
    private val offsetX: MutableState<Float>,
    private val offsetY: MutableState<Float>
):
    Function1<Density, IntOffset> {
    override fun invoke(density: Density): IntOffset {
        return IntOffset(
           offsetX.value.roundToInt(),
           offsetY.value.roundToInt())
    }
}
