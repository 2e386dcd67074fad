/*
 * Function object that passes each new expiry-month text unchanged to the wrapped callback.
 */
package com.galbetra.android.ui.payment

internal class ForwardExpMonthChange(private val onExpMonthChange: (String) -> Unit) : (String) -> Unit{
    override fun invoke(newText: String) {
        onExpMonthChange(newText)
    }
}
