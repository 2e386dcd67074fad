/*
 * Outlined back-arrow icon with a null content description, so accessibility services treat it as
 * decorative.
 */
package com.galbetra.android.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val DTMFScreenBackIcon: @Composable () -> Unit = {
  Icon(imageVector = Icons.Outlined.ArrowBack, contentDescription = null)
}
