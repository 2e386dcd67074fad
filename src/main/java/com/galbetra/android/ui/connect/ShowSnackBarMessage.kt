/*
 * Shows a message in the snackbar host, suspending until the snackbar is dismissed.
 */
package com.galbetra.android.ui.connect

import androidx.compose.material3.SnackbarHostState

internal suspend fun showSnackBarMessage(
    snackBarHostState: SnackbarHostState,
    message: String
) {
    snackBarHostState.showSnackbar(message)
}
