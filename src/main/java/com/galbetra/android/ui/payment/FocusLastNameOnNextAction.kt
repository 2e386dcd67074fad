/*
 * Keyboard action that requests focus on the last-name field and leaves the scope unused. Its
 * requester must be attached to a composed field before it runs.
 */
package com.galbetra.android.ui.payment

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusRequester
import kotlin.jvm.functions.Function1

private class FocusLastNameOnNextAction(
    private val focusRequesterLastName: FocusRequester
) : Function1<KeyboardActionScope, Unit> {

    override fun invoke(scope: KeyboardActionScope) {
        focusRequesterLastName.requestFocus()
    }
}
