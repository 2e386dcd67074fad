/*
 * Runs one rate lookup for the phone view model's number, stores a successful result in the rate
 * state and passes a failure's message to the snackbar callback.
 */
package com.galbetra.android.ui.common

import androidx.compose.runtime.MutableState

import com.galbetra.android.viewmodel.PhoneViewModel
import com.galbetra.android.viewmodel.RateViewModel
import com.galbetra.shared.data.RateWithNumber
import com.galbetra.shared.data.ResultUI

// Fetches the rate for the entered number, flagging the processing state while it runs.
suspend fun loadRate(
    viewmodel: RateViewModel,
    phoneViewModel: PhoneViewModel,
    onSnackBarMessage: (String) -> Unit,
    isProcessing: MutableState<Boolean>,
    rate: MutableState<RateWithNumber?>
) {
    isProcessing.value = true
    val telWithIndicatif = phoneViewModel.getTelWithIndicatif()
    val result = viewmodel.getRate(telWithIndicatif)
    // Only success writes rate, so on failure, empty or loading the rate state keeps its earlier
    // value.
    when (result) {
        is ResultUI.success -> {
            rate.value = result.data
        }

        is ResultUI.failure -> {
            onSnackBarMessage(result.message)

        }

        is ResultUI.empty -> {

        }

        is ResultUI.loading -> {

        }
    }
    // Cleared after whichever branch ran, so the processing flag spans exactly one lookup.
    isProcessing.value = false

}
