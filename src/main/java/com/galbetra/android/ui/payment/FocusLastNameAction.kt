/*
 * Sends focus to the last-name field on a keyboard action, ignoring the scope argument. The
 * FocusRequester must already be attached to a field.
 */
package com.galbetra.android.ui.payment

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusRequester
import kotlin.jvm.functions.Function1

private class FocusLastNameAction(
    private val focusRequesterLastName: FocusRequester
) : Function1<KeyboardActionScope, Unit> {

    override fun invoke(scope: KeyboardActionScope) {
        focusRequesterLastName.requestFocus()
    }
}
