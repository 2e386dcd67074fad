/*
 * Wraps a CVV change callback in a class that implements (String) -> Unit.
 */
package com.galbetra.android.ui.payment

internal class CvvChangeFunction(
    private val onCvvChange: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(value: String) {
        onCvvChange(value)
    }
}
