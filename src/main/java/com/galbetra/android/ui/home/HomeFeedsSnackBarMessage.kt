/*
 * Shows the given text as a snackbar, suspending until it is dismissed.
 */
package com.galbetra.android.ui.home

import androidx.compose.material3.SnackbarHostState

internal suspend fun snackBarMessage(snackBarHostState: SnackbarHostState, it: String) {
    snackBarHostState.showSnackbar(
        it
    )
}
