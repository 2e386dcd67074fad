/*
 * Draws the outlined SwapHoriz icon with a null content description, so accessibility services
 * treat it as decorative.
 */
package com.galbetra.android.ui.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.SwapHoriz
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun HomeMoreSwapHorizIcon8() {
    Icon(Icons.Outlined.SwapHoriz, contentDescription = null)
}
