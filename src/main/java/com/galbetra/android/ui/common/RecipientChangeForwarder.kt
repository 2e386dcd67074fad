/*
 * Passes each recipient string unchanged to the wrapped callback.
 */
package com.galbetra.android.ui.common

internal class RecipientChangeForwarder(val onRecipientChange: (String) -> Unit):
    (String) -> Unit {
    override fun invoke(it: String) {
        onRecipientChange(it)
    }
}
