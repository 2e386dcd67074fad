/*
 * Shows the localized string R.string.profile as a Material 3 Text with default styling.
 */
package com.galbetra.android.ui.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R

@Composable
internal fun HomeMoreProfileText4() {
    Text(stringResource(id = R.string.profile))
}
