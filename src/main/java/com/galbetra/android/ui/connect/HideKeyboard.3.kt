package com.galbetra.android.ui.connect

import androidx.compose.ui.platform.SoftwareKeyboardController

private suspend fun hideKeyboard(keyboardController: SoftwareKeyboardController?) {
    // Controller may be null; then this does nothing.
    keyboardController?.hide()
}
