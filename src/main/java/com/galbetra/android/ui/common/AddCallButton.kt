/*
 * Renders a disabled icon button holding the add-call icon. It is typed as animated-visibility
 * content, so an instance can be passed wherever such content is expected.
 */
package com.galbetra.android.ui.common

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class AddCallButton(private val btnModifier: Modifier, private val iconModifier: Modifier) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        // Because enabled is false, the button ignores clicks and EmptyClick only fills the
        // required onClick argument.
        IconButton(
            onClick = EmptyClick,
            modifier = btnModifier,
            enabled = false,
            content = { AddCallIcon(iconModifier)() },
        )
    }
}
