/*
 * Validates a phone number through the start view model and acts on the result. On success it
 * leaves the current screen and, given a non-empty verification id, opens the sign-in route. On
 * failure it passes the message to the callback. A processing flag is raised for the whole call,
 * and navigation is launched on the main dispatcher of the supplied scope, so it may finish after
 * the flag is cleared.
 */
package com.galbetra.android.ui.connect

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController

import com.galbetra.android.viewmodel.PhoneViewModel
import com.galbetra.android.viewmodel.StartViewModel
import com.galbetra.shared.data.Phone
import com.galbetra.shared.data.ResultUI

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

 suspend fun validateAndNavigate(
    model: StartViewModel,
    phoneViewModel: PhoneViewModel,
    coroutineScope: CoroutineScope,
    onShowSnackBar: (String) -> Unit,
    isProcessing: MutableState<Boolean>,
    navController: NavController,
    phone: State<Phone?>
) {

    // Set before validation so callers can show progress while it runs.
    isProcessing.value = true
    // A stored phone's E.164 form wins; otherwise the phone view model's number is used.
    val e164 = phone.value?.e164 ?: phoneViewModel.getTelWithIndicatif()
    // Empty and loading results leave the screen as it is.
    when (val phoneResult = model.validateNumber(e164)) {

        is ResultUI.success -> {

            val verificationId = phoneResult.data
            // An empty nonce means there is nothing to sign in with, so just go back
            if(verificationId.isEmpty()){

                coroutineScope.launch(Dispatchers.Main) {

                    navController.popBackStack()
                }
            }else{
                coroutineScope.launch(Dispatchers.Main) {

                    // The current screen is popped first, so going back from sign-in skips it.
                    navController.popBackStack()
                    // E.164 "+15551234567" with id "abc" gives "signIn/+15551234567/abc".
                    navController.navigate("signIn/" + e164 + "/" + verificationId)
                }
            }

        }

        is ResultUI.failure -> {

            // Failure shows only the message and does not navigate.
            onShowSnackBar(phoneResult.message)
        }

        is ResultUI.empty -> {

        }

        is ResultUI.loading -> {

        }
    }

    // Cleared after every result branch, including empty and loading.
    isProcessing.value = false

}
