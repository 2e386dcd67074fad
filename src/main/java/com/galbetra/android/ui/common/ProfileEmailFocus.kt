/*
 * Keyboard action that requests focus on the stored email FocusRequester, moving the cursor to
 * that field; the action scope it receives is not used.
 */
package com.galbetra.android.ui.common

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusRequester

private class ProfileEmailFocus(
    private val focusRequesterEmail: FocusRequester,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        focusRequesterEmail.requestFocus()
    }
}
