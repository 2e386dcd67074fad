package com.galbetra.android.ui.connect

import androidx.compose.ui.platform.SoftwareKeyboardController

private fun hideKeyboard(controller: SoftwareKeyboardController?) {
    // A null controller is skipped, so hiding is a no-op.
    controller?.hide()
}
