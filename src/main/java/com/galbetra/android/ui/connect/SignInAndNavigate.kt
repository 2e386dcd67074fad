/*
 * Signs in with the nonce and the current code, then navigates by the result's pair: a non-null
 * first value opens sign-up for this phone, and a non-null second value refreshes the notification
 * token and opens the main start screen.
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

internal suspend fun signInAndNavigate(
    viewmodel: StartViewModel,
    verificationNonce: String,
    onSnackBarMessage: (String) -> Unit,
    isProcessing: MutableState<Boolean>,
    verificationCode: State<String>,
    scope: CoroutineScope,
    navController: NavController,
    phone: String
){
    // Stays true while the suspending sign-in runs.
    isProcessing.value = true
    val result = viewmodel.signIn(verificationNonce, verificationCode.value)

    when (result) {
        is ResultUI.success -> {
            result.data?.first?.let {
                // Each pop removes the current screen, so the new destination replaces it.
                scope.launch(Dispatchers.Main) {
                    navController.popBackStack()
                    navController.navigate("signUp/${phone}/${it}")
                }
            }
            // If both values are non-null, both branches launch.
            result.data?.second?.let {
                scope.launch(Dispatchers.IO) {
                    viewmodel.refreshFirebaseNotificationToken()
                }
                scope.launch(Dispatchers.Main) {
                    navController.popBackStack()
                    navController.navigate("main/start")
                }
            }
        }

        is ResultUI.failure -> {
            onSnackBarMessage(result.message)
        }

        is ResultUI.loading -> {}

        is ResultUI.empty -> {}
    }
    // Reached after every branch, including loading and empty, which do nothing else.
    isProcessing.value = false
}
