/*
 * Renders a toggle button whose checked state is the passed isPauseOn flag. It shows the video-off
 * icon tinted from a color State and reports the requested new state through the callback.
 */
package com.galbetra.android.ui.common

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.IconToggleButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

internal class PauseButton(private val isPauseOn: Boolean, private val onPauseBtnClick: (Boolean) -> Unit, private val btnModifier: Modifier, private val iconModifier: Modifier, private val tintIsPauseOn: State<Color>) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        IconToggleButton(
            checked = isPauseOn,
            onCheckedChange = remember(onPauseBtnClick, isPauseOn) { PauseToggleClick(onPauseBtnClick, isPauseOn) },
            modifier = btnModifier,
            content = { PauseIcon(iconModifier, tintIsPauseOn)() },
        )
    }
}
