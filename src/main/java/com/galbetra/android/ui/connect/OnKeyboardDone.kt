/*
 * Adapts a click callback into a keyboard action handler that ignores the scope.
 */
package com.galbetra.android.ui.connect

import androidx.compose.foundation.text.KeyboardActionScope

private class OnKeyboardDone(private val onBtnClick: () -> Unit) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        onBtnClick()
    }
}
