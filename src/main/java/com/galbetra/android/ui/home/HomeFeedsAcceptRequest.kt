/*
 * Accepts a credit request through the shared view model, keeping a processing flag true while the
 * call runs. The result's message, whether success text or failure text, goes to the snackbar
 * callback.
 */
package com.galbetra.android.ui.home

import androidx.compose.runtime.MutableState
import com.galbetra.android.viewmodel.ShareViewModel
import com.galbetra.shared.data.Feed
import com.galbetra.shared.data.ResultUI
import java.math.BigDecimal

internal suspend fun acceptRequest(
    shareViewModel: ShareViewModel,
    request: Feed.CreditRequest,
    onSnackBarMessage: (String) -> Unit,
    isProcessing : MutableState<Boolean>,
) {

    isProcessing.value = true
    when (val messageResult = shareViewModel.acceptCreditRequest(
        request.id,
        request.detail,
        BigDecimal(request.amount)
        )
        ) {
        is ResultUI.failure -> {
            onSnackBarMessage(
                messageResult.message
            )
        }

        // Empty and loading results show nothing, so only success and failure reach the callback.
        ResultUI.empty -> {}
        is ResultUI.loading -> {}
        is ResultUI.success -> {
            onSnackBarMessage(
                messageResult.data
            )
        }
    }
    // Cleared only after the suspended accept call returns, whichever result arrived.
    isProcessing.value = false

}
