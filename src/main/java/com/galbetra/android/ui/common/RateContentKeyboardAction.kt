/*
 * Adapts a plain button callback to the keyboard action signature, so the chosen keyboard action
 * runs the same callback as the button.
 */
package com.galbetra.android.ui.common

import androidx.compose.foundation.text.KeyboardActionScope

internal class RateContentKeyboardAction(
    private val onBtnClick: () -> Unit
): ((KeyboardActionScope) -> Unit) {
    /**
     * The KeyboardActionScope is ignored, so the callback never sees which action fired.
     */
    override fun invoke(opt: KeyboardActionScope) {
        onBtnClick()
    }
}
