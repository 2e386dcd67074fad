/*
 * Renders an icon button showing the camera-switch icon and hands the given callback straight to
 * onClick, with no remembered wrapper. It is typed as animated-visibility content for placement in
 * such a block.
 */
package com.galbetra.android.ui.common

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class RotateButton(private val onRotateBtnClick: () -> Unit, private val btnModifier: Modifier, private val iconModifier: Modifier) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        IconButton(
            onClick = onRotateBtnClick,
            modifier = btnModifier,
            content = { CameraSwitchIcon(iconModifier)() },
        )
    }
}
