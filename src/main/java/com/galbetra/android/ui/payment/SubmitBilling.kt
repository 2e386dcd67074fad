/*
 * Submits the billing form by passing trimmed field values to the view model's address tokenizer
 * and letting the result pick the next step. On success, an IO coroutine stores the billing
 * parameters, and a main-thread coroutine waits for that store before opening the payment screen.
 * On failure, the result's message goes to the snackbar callback. The processing flag is set
 * before the tokenize call and cleared after it.
 */
package com.galbetra.android.ui.payment

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController

import com.galbetra.android.viewmodel.PaymentViewModel
import com.galbetra.shared.data.Country
import com.galbetra.shared.data.ResultUI

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Reusable function for submitting the billing form and handling navigation
suspend fun SubmitBilling(
    viewmodel: PaymentViewModel,
    scope: CoroutineScope,
    onSnackBarMessage: (String) -> Unit,
    isProcessing: MutableState<Boolean>,
    firstName: State<String>,
    lastName: State<String>,
    countryState: State<Country>,
    city: State<String>,
    state: State<String>,
    zipCode: State<String>,
    address: State<String>,
    navController: NavController
) {

    isProcessing.value = true

    // Fields are trimmed, so "  Paris " is tokenized as "Paris".
    val billingData = viewmodel.tokenizeAddress(
        firstName.value.trim(),
        lastName.value.trim(),
        countryState.value,
        city.value.trim(),
        state.value.trim(),
        zipCode.value.trim(),
        address.value.trim()
    )

    when (billingData) {
        is ResultUI.success -> {

            // Storing params and navigating are separate launches; navigation waits for the store to finish.
            val storeJob = scope.launch(Dispatchers.IO) {

                SetBillingParams(viewmodel, billingData)

            }

            scope.launch(Dispatchers.Main) {

                storeJob.join()
                NavigateToProcessPayment(navController)

            }
        }

        is ResultUI.failure -> {


            onSnackBarMessage(billingData.message)

        }

        else -> {}
    }
    // Runs once both launches are started, without waiting for them to finish.
    isProcessing.value = false

}
