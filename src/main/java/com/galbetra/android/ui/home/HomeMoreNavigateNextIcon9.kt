/*
 * Draws the outlined NavigateNext icon with a null content description, so accessibility services
 * treat it as decorative.
 */
package com.galbetra.android.ui.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.NavigateNext
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun HomeMoreNavigateNextIcon9() {
    Icon(Icons.Outlined.NavigateNext, contentDescription = null)
}
