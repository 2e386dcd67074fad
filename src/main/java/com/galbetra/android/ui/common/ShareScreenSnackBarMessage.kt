/*
 * Shows its fixed message through the given SnackbarHostState. showSnackbar suspends until the
 * snackbar is dismissed or acted on.
 */
package com.galbetra.android.ui.common

import androidx.compose.material3.SnackbarHostState

class ShareScreenSnackBarMessage(
    private val snackBarHostState: SnackbarHostState,
    private val message: String
) {
    suspend operator fun invoke() {
        snackBarHostState.showSnackbar(message)
    }
}
