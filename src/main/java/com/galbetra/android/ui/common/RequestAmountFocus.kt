/*
 * Keyboard action that ignores its scope and moves focus to the amount requester.
 */
package com.galbetra.android.ui.common

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusRequester

internal class RequestAmountFocus(val focusRequesterAmount: FocusRequester):
    (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        // The requester must already be attached to a field through Modifier.focusRequester.
        focusRequesterAmount.requestFocus()
    }
}
