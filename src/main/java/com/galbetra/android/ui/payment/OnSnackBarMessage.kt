/*
 * Shows the message in the given host, suspending until the snackbar is dismissed.
 */
package com.galbetra.android.ui.payment

import androidx.compose.material3.SnackbarHostState

private suspend fun onSnackBarMessage(
    snackBarHostState: SnackbarHostState,
    message: String
) {
    snackBarHostState.showSnackbar(message)
}
