/*
 * Wraps an address-change callback as a function object that passes each string through unchanged.
 */
package com.galbetra.android.ui.payment

internal class AddressChangeForwarder(private val onAddressChange: (String) -> Unit) : (String) -> Unit {
    override fun invoke(it: String) {
        onAddressChange(it)
    }
}
