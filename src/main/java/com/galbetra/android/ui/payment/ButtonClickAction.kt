package com.galbetra.android.ui.payment

import kotlin.jvm.functions.Function0

/**
 * Forwards each click to onBtnClick, calling it exactly once.
 */
private class ButtonClickAction(
    private val onBtnClick: () -> Unit
) : Function0<Unit> {

    override fun invoke() {
        onBtnClick()
    }
}
