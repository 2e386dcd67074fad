/*
 * Picks the content shown inside the login button's row from a processing flag fixed at
 * construction.
 */
package com.galbetra.android.ui.connect

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.galbetra.android.R

// Progress indicator while processing, login label otherwise
class LoginContentButtonLabel(
    private val isProcessing: Boolean,
) {
    @Composable
    operator fun RowScope.invoke() {
        // As an extension on RowScope, this can only be invoked inside Row-scoped content, such as
        // a Material button's content lambda.
        if (isProcessing) CircularProgressIndicator() else
            Text(text = stringResource(id = R.string.btn_login))
    }
}
