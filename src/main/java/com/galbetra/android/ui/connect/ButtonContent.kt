/*
 * Renders button row content as a composable function object: a progress spinner while processing,
 * otherwise the sign-up label.
 */
package com.galbetra.android.ui.connect

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R

/**
 * Defines the inside button content
 *
 * @property isProcessing
 */
internal class ButtonContent(private val isProcessing: Boolean) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(p1: RowScope) {
        // The flag is fixed per instance; a state change needs a new instance.
        if (isProcessing) {
            CircularProgressIndicator()
        } else {
            Text(stringResource(R.string.btn_signup))
        }
    }
}
