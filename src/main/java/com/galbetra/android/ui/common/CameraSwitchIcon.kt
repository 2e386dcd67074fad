/*
 * Draws the outlined camera-switch icon with the given modifier and no content description. No
 * tint is given, so inside RotateButton it takes that button's content color.
 */
package com.galbetra.android.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Cameraswitch
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class CameraSwitchIcon(private val iconModifier: Modifier) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(Icons.Outlined.Cameraswitch, null, iconModifier)
    }
}
