/*
 * Wraps a state-change callback as a function object that passes each string through unchanged.
 */
package com.galbetra.android.ui.payment

internal class StateChangeForwarder(private val onStateChange: (String) -> Unit) : (String) -> Unit {
    override fun invoke(it: String) {
        onStateChange(it)
    }
}
