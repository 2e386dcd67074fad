/*
 * Provides a top-level composable that shows the More navigation item's label as plain text.
 */
package com.galbetra.android.ui.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.galbetra.android.HomeBottomNavItems

internal val lambda1: @Composable () -> Unit = {
  Text(text = HomeBottomNavItems.More.label)
}
