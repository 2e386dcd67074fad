/*
 * Draws the outlined add-call icon with the given modifier. The description is null, so
 * accessibility services get no label for it.
 */
package com.galbetra.android.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AddIcCall
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class AddCallIcon(private val iconModifier: Modifier) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(Icons.Outlined.AddIcCall, null, iconModifier)
    }
}
