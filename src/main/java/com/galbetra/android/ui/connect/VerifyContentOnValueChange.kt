/*
 * Wraps a string callback and passes each received value straight to the wrapped function.
 */
package com.galbetra.android.ui.connect

private class VerifyContentOnValueChange(
    private val onValueChange: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(it: String) {
        return this@VerifyContentOnValueChange.onValueChange(it)
    }
}
