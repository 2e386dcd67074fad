/*
 * Runs the direct-pay submit: it marks processing, asks the view model to tokenize the card
 * fields, then either stores the card and opens billing address, or clears processing and reports
 * the failure message.
 */
package com.galbetra.android.ui.payment

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.galbetra.android.viewmodel.PaymentViewModel
import com.galbetra.shared.data.ResultUI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun payDirectBtnClick(
    viewmodel: PaymentViewModel,
    scope: CoroutineScope,
    onSnackBarMessage: (String) -> Unit,
    isProcessing: MutableState<Boolean>,
    number: State<String>,
    expMonth: State<String>,
    expYear: State<String>,
    cvv: State<String>,
    storeInVault: State<Boolean>,
    navController: NavController
){
    // Set before the suspending tokenize call so the button shows its spinner while it waits.
    isProcessing.value = true
    val ui = viewmodel.tokenizeCard(
        number.value.trim(),
        expMonth.value.trim(),
        expYear.value,
        cvv.value.trim()
    )
    if (ui is ResultUI.success) {
        // Storing and navigating run as separate coroutines, so navigation does not wait for the
        // store to finish.
        scope.launch(Dispatchers.IO) {
            payDirectScreenStoreCard(viewmodel, ui, storeInVault)
        }
        scope.launch(Dispatchers.Main) {
            payDirectScreenNavigateBillingAddress(navController)
        }
    }else if (ui is ResultUI.failure) {
        // Processing is reset only on failure, so the button becomes usable again.
        isProcessing.value = false
        onSnackBarMessage(ui.message)
    }
}
