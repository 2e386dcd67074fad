/*
 * Fills the pay button's row with a progress spinner while processing is true, and otherwise with
 * the localized continue label, never both.
 */
package com.galbetra.android.ui.payment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R

@Composable
internal fun RowScope.PayButtonContent(
    isProcessing: Boolean
){
    if (isProcessing) CircularProgressIndicator()
    else Text(stringResource(R.string.label_continue))
}
