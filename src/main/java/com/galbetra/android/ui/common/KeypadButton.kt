/*
 * Renders an icon button showing the dialpad icon and forwards each click to the supplied
 * callback. It is typed as animated-visibility content so it can sit in such a block.
 */
package com.galbetra.android.ui.common

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class KeypadButton(private val onKeypadBtnClick: () -> Unit, private val btnModifier: Modifier, private val iconModifier: Modifier) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        IconButton(
            onClick = remember(onKeypadBtnClick) { KeypadButtonClick(onKeypadBtnClick) },
            modifier = btnModifier,
            content = { DialpadIcon(iconModifier)() },
        )
    }
}
