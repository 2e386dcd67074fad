package com.galbetra.android.ui.connect

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusRequester

/**
 * Moves focus to the email text field
 *
 * @property focusRequesterEmail
 */
internal class EmailFocusRequest(private val focusRequesterEmail: FocusRequester) :
    Function1<KeyboardActionScope, Unit> {
    /**
     * The action scope is ignored, so any keyboard action on the field simply moves focus to
     * email.
     */
    override fun invoke(@Suppress("UNUSED") p1: KeyboardActionScope) {
        focusRequesterEmail.requestFocus()
    }
}
