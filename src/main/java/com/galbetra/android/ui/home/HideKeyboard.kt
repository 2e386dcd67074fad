/*
 * Hides the software keyboard, and does nothing when no controller exists.
 */
package com.galbetra.android.ui.home

import androidx.compose.ui.platform.SoftwareKeyboardController

suspend fun hideKeyboard(
    keyboardController: SoftwareKeyboardController?
) {
    keyboardController?.hide()
}
