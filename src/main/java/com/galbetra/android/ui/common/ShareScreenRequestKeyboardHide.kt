/*
 * Hides the software keyboard when invoked, or does nothing if the controller is null.
 */
package com.galbetra.android.ui.common

import androidx.compose.ui.platform.SoftwareKeyboardController

class ShareScreenRequestKeyboardHide(
    private val keyboardController: SoftwareKeyboardController?
) {
    suspend operator fun invoke() {
        keyboardController?.hide()
    }

}
