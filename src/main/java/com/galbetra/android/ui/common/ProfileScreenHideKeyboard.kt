/*
 * Hides the software keyboard when a controller exists; a null controller does nothing.
 */
package com.galbetra.android.ui.common

import androidx.compose.ui.platform.SoftwareKeyboardController

private fun hideProfileKeyboard(keyboardController: SoftwareKeyboardController?) {
    keyboardController?.hide()
}
