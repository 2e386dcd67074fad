/*
 * Moves focus to the state field through its FocusRequester when the keyboard action fires,
 * ignoring the scope. The requester must already be attached.
 */
package com.galbetra.android.ui.payment

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusRequester
import kotlin.jvm.functions.Function1

private class FocusStateAction(
    private val focusRequesterState: FocusRequester
) : Function1<KeyboardActionScope, Unit> {

    override fun invoke(scope: KeyboardActionScope) {
        focusRequesterState.requestFocus()
    }
}
