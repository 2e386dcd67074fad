/*
 * Shows the message on the given snackbar host, suspending until it is dismissed.
 */
package com.galbetra.android.ui.common

import androidx.compose.material3.SnackbarHostState

suspend fun showSnackBar(snackBarHostState: SnackbarHostState, message: String) {
    snackBarHostState.showSnackbar(message)
}
