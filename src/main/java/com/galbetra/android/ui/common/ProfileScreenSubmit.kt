/*
 * Runs a profile update through the view model, setting the processing flag for the duration and
 * passing a failure or success message to the snackbar callback; empty and loading results show
 * nothing.
 */
package com.galbetra.android.ui.common

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.galbetra.android.viewmodel.ProfileViewModel
import com.galbetra.shared.data.ResultUI

internal suspend fun submitProfile(
    viewmodel: ProfileViewModel,
    onSnackBarMessage: (String) -> Unit,
    isProcessing: MutableState<Boolean>,
    name: State<String>,
    email: State<String>,
) {
    isProcessing.value = true
    // Name and email are read once here, so later edits during the update are not sent.
    when (val ui = viewmodel.update(name.value, email.value)) {
        is ResultUI.failure -> onSnackBarMessage(ui.message)
        is ResultUI.success -> onSnackBarMessage(ui.data)
        is ResultUI.empty -> Unit
        is ResultUI.loading -> Unit
    }
    isProcessing.value = false
}
