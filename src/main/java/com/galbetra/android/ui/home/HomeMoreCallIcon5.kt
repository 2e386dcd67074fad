/*
 * Draws the outlined Call icon with a null content description, so accessibility services treat it
 * as decorative.
 */
package com.galbetra.android.ui.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Call
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun HomeMoreCallIcon5() {
    Icon(Icons.Outlined.Call, contentDescription = null)
}
