/*
 * Passes amount text to the callback after trimming surrounding whitespace.
 */
package com.galbetra.android.ui.common

internal class AmountTrimmer(private val onAmountChange: (String) -> Unit) : (String) -> Unit {
    override fun invoke(text: String) {
        onAmountChange(text.trim())
    }
}
