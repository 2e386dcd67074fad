/*
 * Draws the outlined wallpaper icon at Icon's default size and tint, with no modifier, leaving
 * layout to the caller.
 */
package com.galbetra.android.ui.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Wallpaper
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun HomeMoreWallpaperIcon() {
    // A null content description means screen readers skip this decorative icon.
    Icon(Icons.Outlined.Wallpaper, contentDescription = null)
}
