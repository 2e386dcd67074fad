package com.galbetra.android.ui.connect

/**
 * Defines the send button click behaviour
 *
 * @property onBtnClicked
 */
internal class ClickHandler(private val onBtnClicked: () -> Unit) :
    Function0<Unit> {
    /**
     * Calls onBtnClicked unconditionally, with no enabled or processing check here.
     */
    override fun invoke() {
        onBtnClicked()
    }
}
