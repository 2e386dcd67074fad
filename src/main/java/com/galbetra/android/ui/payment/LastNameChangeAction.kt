package com.galbetra.android.ui.payment

import kotlin.jvm.functions.Function1

/**
 * Forwards each new last-name value unchanged to onLastNameChange, keeping no state.
 */
private class LastNameChangeAction(
    private val onLastNameChange: (String) -> Unit
) : Function1<String, Unit> {

    override fun invoke(value: String) {
        onLastNameChange(value)
    }
}
