/*
 * Keyboard action that runs the given submit callback and ignores the action scope it receives.
 */
package com.galbetra.android.ui.payment

import androidx.compose.foundation.text.KeyboardActionScope

internal class SubmitOnDone(private val onBtnClick: () -> Unit) : (KeyboardActionScope) -> Unit{
    override fun invoke(scope: KeyboardActionScope) {
        onBtnClick()
    }
}
