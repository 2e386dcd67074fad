/*
 * Lets a keyboard IME action trigger the same callback as the button, ignoring the action scope.
 */
package com.galbetra.android.ui.connect

import androidx.compose.foundation.text.KeyboardActionScope

class LoginContentImeAction(
    private val onBtnClick: () -> Unit,
): (KeyboardActionScope) -> Unit {
    override fun invoke(@Suppress("unused") keyboardScope: KeyboardActionScope) {
        onBtnClick()
    }
}
