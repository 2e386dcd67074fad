/*
 * Draws the outlined dialpad icon with the given modifier and no content description. No tint is
 * given, so it follows the current content color of KeypadButton.
 */
package com.galbetra.android.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Dialpad
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class DialpadIcon(private val iconModifier: Modifier) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(Icons.Outlined.Dialpad, null, iconModifier)
    }
}
