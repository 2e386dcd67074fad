/*
 * Shows the localized string R.string.rates as a Material 3 Text with default styling.
 */
package com.galbetra.android.ui.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R

@Composable
internal fun HomeMoreRatesText7() {
    Text(stringResource(id = R.string.rates))
}
