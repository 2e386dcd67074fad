/*
 * Provides a composable that draws the outlined airplane ticket icon with no content description,
 * so accessibility services treat it as decorative.
 */
package com.galbetra.android.ui.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AirplaneTicket
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val lambda11: @Composable () -> Unit = {
  Icon(
    imageVector = Icons.Outlined.AirplaneTicket,
    contentDescription = null,
  )
}
