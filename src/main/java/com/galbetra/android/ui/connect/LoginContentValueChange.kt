/*
 * Forwards each edited phone string unchanged to the wrapped change callback.
 */
package com.galbetra.android.ui.connect

class LoginContentValueChange(private val onValueChange: (String) -> Unit): (String) -> Unit {
    override fun invoke(newPhone: String) {
        onValueChange(newPhone)
    }
}
