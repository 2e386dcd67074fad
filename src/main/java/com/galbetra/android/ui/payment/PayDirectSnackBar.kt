/*
 * Shows the message in the given snackbar host and suspends until that snackbar is dismissed.
 */
package com.galbetra.android.ui.payment

import androidx.compose.material3.SnackbarHostState

internal suspend fun showSnackBarMessage(snackBarHostState: SnackbarHostState, message: String) {
    snackBarHostState.showSnackbar(message)
}
