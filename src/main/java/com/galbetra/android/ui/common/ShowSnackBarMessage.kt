/*
 * Shows the message on the given host, suspending until showSnackbar returns; its result is
 * dropped.
 */
package com.galbetra.android.ui.common

import androidx.compose.material3.SnackbarHostState

suspend fun showSnackBarMessage(
    snackBarHostState: SnackbarHostState,
    message: String,
) {
    snackBarHostState.showSnackbar(message)
}
