/*
 * Sends the sign-up form to the view model and acts on the result. A failure shows its message in
 * the snackbar. A success refreshes the notification token in the background and replaces this
 * screen with the start route. The processing flag is raised around the suspending call.
 */
package com.galbetra.android.ui.connect

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.galbetra.android.viewmodel.StartViewModel
import com.galbetra.shared.data.ResultUI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun performSignUp(
    model: StartViewModel,
    verificationNonce: String,
    scope: CoroutineScope,
    onSnackBarMessage: (String) -> Unit,
    isProcessing: MutableState<Boolean>,
    name: State<String>,
    email: State<String>,
    promo: State<String>,
    navController: NavController,
) {
    // Raised before the suspending sign-up call so the UI can show progress while it runs.
    isProcessing.value = true
    val result = model.signUp(
        verificationNonce,
        name.value,
        email.value,
        promo.value,
    )
    // The empty and loading results need no action here.
    when (result) {
        is ResultUI.empty -> {}
        is ResultUI.failure -> {
            onSnackBarMessage(result.message)
        }
        is ResultUI.loading -> {}
        is ResultUI.success -> {
            // The token refresh runs on IO as its own coroutine, so navigation does not wait for
            // it.
            scope.launch(Dispatchers.IO) {
                model.refreshFirebaseNotificationToken()
            }
            // Navigation runs on the main dispatcher. Popping first keeps the sign-up screen off
            // the back stack.
            scope.launch(Dispatchers.Main) {
                navController.popBackStack()
                navController.navigate(route = "main/start")
            }
        }
    }
    // Cleared once any branch has finished.
    isProcessing.value = false
}
