/*
 * Closes the call screen after a 500 ms pause by navigating up on the main thread.
 */
package com.galbetra.android.ui.common

import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun finishCall(coroutineScope: CoroutineScope, navController: NavController) {
    delay(500)
    // This is launched, not awaited, so finishCall returns before navigation runs.
    coroutineScope.launch(Dispatchers.Main) {
        navController.navigateUp()
    }
}
