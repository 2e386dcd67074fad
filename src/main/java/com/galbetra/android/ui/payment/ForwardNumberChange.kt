/*
 * Function object that passes each new card-number text unchanged to the wrapped callback.
 */
package com.galbetra.android.ui.payment

internal class ForwardNumberChange(private val onNumberChange: (String) -> Unit) : (String) -> Unit{
    override fun invoke(newText: String) {
        onNumberChange(newText)
    }
}
