/*
 * Keyboard action that moves focus to the address field and ignores its scope argument. The
 * requester must already be attached to a field when the action fires.
 */
package com.galbetra.android.ui.payment

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusRequester
import kotlin.jvm.functions.Function1

private class FocusAddressAction(
    private val focusRequesterAddress: FocusRequester
) : Function1<KeyboardActionScope, Unit> {

    override fun invoke(scope: KeyboardActionScope) {
        focusRequesterAddress.requestFocus()
    }
}
