/*
 * Shows a message through a Compose snackbar host, suspending until the snackbar is dismissed.
 */
package com.galbetra.android.ui.common

import androidx.compose.material3.SnackbarHostState

suspend fun showSnackbarMessage(snackBarHostState: SnackbarHostState, message: String) {
    // The returned result is ignored, so any action press goes unhandled.
    snackBarHostState.showSnackbar(message)
}
