/*
 * Hides the soft keyboard, doing nothing when no controller is given.
 */
package com.galbetra.android.ui.connect

import androidx.compose.ui.platform.SoftwareKeyboardController

 fun hideKeyboard(keyboardController: SoftwareKeyboardController?){

    keyboardController?.hide()

}
