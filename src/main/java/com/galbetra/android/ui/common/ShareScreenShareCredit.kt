/*
 * Performs a credit share as one suspending step. It sets the processing flag, then sends the
 * entered amount to the full phone number through the ShareViewModel. It shows the returned data
 * or failure message, and resets the flag afterwards.
 */
package com.galbetra.android.ui.common

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.galbetra.android.viewmodel.PhoneViewModel
import com.galbetra.android.viewmodel.ShareViewModel
import com.galbetra.shared.data.ResultUI

class ShareScreenShareCredit(
    private val viewmodel: ShareViewModel,
    private val phoneViewModel: PhoneViewModel,
    private val onSnackBarMessage: (String) -> Unit,
    private val isProcessing: MutableState<Boolean>,
    private val amount: State<String>
) {
    suspend operator fun invoke(){
        isProcessing.value = true
        try {
        // Empty and loading results show no message; a malformed amount throws before any request
        // is made.
        when (val state = viewmodel.shareCredit(phoneViewModel.getTelWithIndicatif(), amount.value.toBigDecimal())) {
            is ResultUI.success -> {
                onSnackBarMessage(state.data)
            }
            is ResultUI.failure -> {
                onSnackBarMessage(state.message)
            }
            is ResultUI.empty ->{
            }
            is ResultUI.loading -> {
            }

        }
        } finally {
            // Resets even when the call throws, so the processing indicator is not left on.
            isProcessing.value = false
        }
    }
}
