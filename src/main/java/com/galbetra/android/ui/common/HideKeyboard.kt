/*
 * Hides the soft keyboard through the given controller, and does nothing when the controller is
 * null.
 */
package com.galbetra.android.ui.common

import androidx.compose.ui.platform.SoftwareKeyboardController

suspend fun hideKeyboard(softwareKeyboardController: SoftwareKeyboardController?) {
    if (softwareKeyboardController != null) {
        softwareKeyboardController.hide()
    }
}
