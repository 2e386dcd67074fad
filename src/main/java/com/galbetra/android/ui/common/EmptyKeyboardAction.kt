/*
 * Keyboard action singleton that ignores its scope and does nothing.
 */
package com.galbetra.android.ui.common

import androidx.compose.foundation.text.KeyboardActionScope

internal object EmptyKeyboardAction: (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {}
}
