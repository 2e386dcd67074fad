/*
 * Draws the outlined video-off icon with the given modifier and no content description. Its tint
 * comes from the State's value, which is read during composition, so a new color recomposes the
 * icon.
 */
package com.galbetra.android.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.VideocamOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

internal class PauseIcon(private val iconModifier: Modifier, private val tintIsPauseOn: State<Color>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(Icons.Outlined.VideocamOff, null, iconModifier, tintIsPauseOn.value)
    }
}
