/*
 * Adapts a no-argument callback into a keyboard action; the received action scope is ignored.
 */
package com.galbetra.android.ui.common

import androidx.compose.foundation.text.KeyboardActionScope

private class ProfileDoneAction(
    private val onBtnClick: () -> Unit,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) = onBtnClick()
}
