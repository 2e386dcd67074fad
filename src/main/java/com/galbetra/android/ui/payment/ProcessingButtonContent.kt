/*
 * Fills the buy button: a spinner while processing, otherwise the btn_billing_buy label.
 */
package com.galbetra.android.ui.payment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R

internal class ProcessingButtonContent(
    private val isProcessing: Boolean
) {

    @Composable
    fun invoke(rowScope: RowScope) {
        // isProcessing is fixed at construction, so switching the content takes a new instance.
        if (isProcessing) {
            CircularProgressIndicator()
        } else {
            Text(stringResource(R.string.btn_billing_buy))
        }
    }
}
