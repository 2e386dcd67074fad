/*
 * Draws the outlined call icon with the given modifier and no content description. It is always
 * tinted white instead of taking the surrounding content color.
 */
package com.galbetra.android.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Call
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

internal class CallIcon(private val iconModifier: Modifier) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(Icons.Outlined.Call, null, iconModifier, Color.White)
    }
}
