/*
 * Provides a composable text with the share balance string, which is resolved from resources each
 * time it composes.
 */
package com.galbetra.android.ui.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R

internal val lambda10: @Composable () -> Unit = {
  Text(text = stringResource(R.string.share_balance))
}
