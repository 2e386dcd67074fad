package com.galbetra.android.ui.payment

import androidx.compose.foundation.text.KeyboardActionScope

/**
 * Forwards each click to onBtnClick, calling it exactly once. From a keyboard action it runs
 * onBtnClick the same as a button tap.
 */
internal class ButtonClickAction(
    private val onBtnClick: () -> Unit
) : Function0<Unit>, (KeyboardActionScope) -> Unit {

    override fun invoke() {
        onBtnClick()
    }

    override fun invoke(p1: KeyboardActionScope) {
        onBtnClick()
    }
}
