package com.galbetra.android.ui.payment

import androidx.compose.foundation.text.KeyboardActionScope

/**
 * Runs onBtnClick from a keyboard action, the same as a button tap.
 */
internal class ButtonClickAction(private val onBtnClick: () -> Unit) : (KeyboardActionScope) -> Unit {
    override fun invoke(p1: KeyboardActionScope) {
        onBtnClick()
    }
}
