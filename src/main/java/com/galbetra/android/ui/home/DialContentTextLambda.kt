package com.galbetra.android.ui.home

/**
 * Synthetic class for lambda of DialContent
 */
internal object DialContentTextLambda : (String) -> Unit {
    /**
     * Ignores the given text, so invoking it has no effect.
     */
    override fun invoke(text: String) {
    }
}
