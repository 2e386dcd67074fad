/*
 * Shows the localized string R.string.amount_10 as Text; the RowScope receiver means it can only
 * be called inside a Row.
 */
package com.galbetra.android.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R

@Composable
internal fun RowScope.HomeMoreAmountText29() {
    Text(stringResource(id = R.string.amount_10))
}
