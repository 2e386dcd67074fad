/*
 * Button content that shows a progress spinner while processing and the localized update label
 * otherwise.
 */
package com.galbetra.android.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.galbetra.android.R

internal class ProfileUpdateButtonContent(
    private val isProcessing: Boolean,
) {
    @Composable
    operator fun RowScope.invoke() {
        // The flag is fixed at construction, so switching between spinner and label needs a new
        // instance built from the current state.
        if (isProcessing) CircularProgressIndicator()
        else Text(stringResource(R.string.btn_update))
    }
}
