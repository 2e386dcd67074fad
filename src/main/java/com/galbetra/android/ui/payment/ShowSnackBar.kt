/*
 * Shows a message in the given snackbar host, suspending until it is dismissed.
 */
package com.galbetra.android.ui.payment

import androidx.compose.material3.SnackbarHostState

suspend fun ShowSnackBar(
    snackBarHostState: SnackbarHostState,
    message: String
) {
    snackBarHostState.showSnackbar(message)
}
