package com.galbetra.android.ui.home

/**
 * Synthetic class for lambda of DialContentPreviewDark
 */
internal object DialContentPreviewDarkKeyLambda : (Char) -> Unit {
    /**
     * Ignores the pressed key character, so invoking it has no effect.
     */
    override fun invoke(char: Char) {
    }
}
