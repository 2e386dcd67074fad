/*
 * Keyboard action that moves focus to whatever field the held FocusRequester is attached to; the
 * scope is ignored.
 */
package com.galbetra.android.ui.payment

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusRequester

internal class RequestFocusExpYear(private val focusRequester: FocusRequester) : (KeyboardActionScope) -> Unit{
    override fun invoke(scope: KeyboardActionScope) {
        focusRequester.requestFocus()
    }
}
