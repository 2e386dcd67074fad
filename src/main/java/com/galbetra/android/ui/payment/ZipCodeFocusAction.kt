/*
 * Keyboard action that requests focus on a stored FocusRequester, plus an extension that builds
 * one and runs it at once from a keyboard action scope.
 */
package com.galbetra.android.ui.payment

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusRequester

internal class ZipCodeFocusAction(private val requester: FocusRequester) : (KeyboardActionScope) -> Unit {
    /**
     * The scope passed in is never read, so any KeyboardActionScope yields the same single focus
     * request on the requester.
     */
    override fun invoke(p1: KeyboardActionScope) {
        requester.requestFocus()
    }
}

/** Moves focus to focusRequester from a keyboard action, through ZipCodeFocusAction. */
internal fun KeyboardActionScope.requestFocus(focusRequester: FocusRequester) = ZipCodeFocusAction(focusRequester)(this)
