/*
 * Draws the outlined MicOff icon with a modifier supplied by the caller and a tint read from a
 * Compose State, so a change of tint recomposes the icon.
 */
package com.galbetra.android.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MicOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

internal class MuteIcon(
    private val iconModifier: Modifier,
    private val tintIsMuteOn: State<Color>
) {
    @Composable
    fun Content() {
        // The null contentDescription leaves this icon without a label for accessibility services.
        Icon(
            Icons.Outlined.MicOff,
            contentDescription = null,
            modifier = iconModifier,
            tint = tintIsMuteOn.value
        )
    }
}
