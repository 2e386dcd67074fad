/*
 * Function object that passes each new expiry-year text unchanged to the wrapped callback.
 */
package com.galbetra.android.ui.payment

internal class ForwardExpYearChange(private val onExpYearChange: (String) -> Unit) : (String) -> Unit{
    override fun invoke(newText: String) {
        onExpYearChange(newText)
    }
}
