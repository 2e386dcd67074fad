/*
 * Suspends while the snackbar host shows the message, until it is dismissed.
 */
package com.galbetra.android.ui.connect

import androidx.compose.material3.SnackbarHostState

suspend fun showSnackBar(
    snackBarHostState: SnackbarHostState,
    message: String
) {

    snackBarHostState.showSnackbar(message)
}
