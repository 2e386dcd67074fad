/*
 * Picks the button label from the processing flag fixed at construction.
 */
package com.galbetra.android.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R

internal class RateContentButtonLabel(
    private val isProcessing: Boolean
) {
    @Composable
    operator fun RowScope.invoke() {
        // While the flag is true a spinner replaces the text, so the label stays hidden until the
        // flag is false.
        if (isProcessing) {
            CircularProgressIndicator()
        } else {
            Text(stringResource(R.string.btn_find))
        }
    }
}
