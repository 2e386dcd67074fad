package com.galbetra.android.ui.home

/**
 * Synthetic class for lambda of DialContent
 */
internal class DialContentKeypadLambda(
    private val onKeypadBtnClick: (Char) -> Unit,
) : (Char) -> Unit {
    /**
     * Passes each pressed key character unchanged to the wrapped click handler.
     */
    override fun invoke(char: Char) {
        onKeypadBtnClick(char)
    }
}
