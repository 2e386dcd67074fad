/*
 * Draws the inside of a row-based button, where the isProcessing flag fixed at construction picks
 * either an indeterminate progress spinner or the sign-in label.
 */
package com.galbetra.android.ui.connect

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R

// Button content: a spinner while the sign-in is processing, otherwise the sign-in label
internal class VerifyContentButtonContent(
    private val isProcessing: Boolean
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(buttonScope: RowScope) {
        // The RowScope argument is not read, so only the constructor flag decides what is drawn.
        if (this.isProcessing) {
            CircularProgressIndicator()
        } else {
            // The label comes from the btn_signin string resource, so it follows the device
            // locale.
            Text(text = stringResource(R.string.btn_signin))
        }
    }
}
