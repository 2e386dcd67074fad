/*
 * Deletes a feed by id through the view model while a processing flag is held true, reporting only
 * failures to the snackbar callback.
 */
package com.galbetra.android.ui.home

import androidx.compose.runtime.MutableState
import com.galbetra.android.viewmodel.ShareViewModel
import com.galbetra.shared.data.ResultUI

internal suspend fun cancelRequest(
    shareViewModel: ShareViewModel,
    feedId: String,
    onSnackBarMessage: (String) -> Unit,
    isProcessing: MutableState<Boolean>,
){
    isProcessing.value = true
    // A successful delete shows no message; empty and loading results are ignored too.
    when (val result = shareViewModel
        .deleteFeed(
            feedId
        )
    ) {
        is ResultUI.success -> {

        }

        is ResultUI.failure -> {
            onSnackBarMessage(
                result.message
            )
        }

        ResultUI.empty -> {}
        is ResultUI.loading -> {}
    }
    isProcessing.value = false
}
