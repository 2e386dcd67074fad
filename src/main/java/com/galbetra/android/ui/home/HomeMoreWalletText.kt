/*
 * Shows the localized wallet label from string resources as a single text composable. It has no
 * modifier, so the caller's layout decides its size and placement.
 */
package com.galbetra.android.ui.home

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R

@Composable
internal fun HomeMoreWalletText() {
    // bodyMedium comes from the surrounding MaterialTheme, so a theme change restyles it.
    Text(stringResource(id = R.string.wallet), style = MaterialTheme.typography.bodyMedium)
}
