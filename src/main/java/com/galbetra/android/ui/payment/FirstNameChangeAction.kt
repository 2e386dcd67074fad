/*
 * Passes each edited first-name value unchanged to onFirstNameChange, keeping no state itself.
 */
package com.galbetra.android.ui.payment

import kotlin.jvm.functions.Function1

private class FirstNameChangeAction(
    private val onFirstNameChange: (String) -> Unit
) : Function1<String, Unit> {

    override fun invoke(value: String) {
        onFirstNameChange(value)
    }
}
