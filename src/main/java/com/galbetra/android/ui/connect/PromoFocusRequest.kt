package com.galbetra.android.ui.connect

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusRequester

/**
 * Moves focus to the promo text field
 *
 * @property focusRequesterPromo
 */
internal class PromoFocusRequest(private val focusRequesterPromo: FocusRequester) :
    Function1<KeyboardActionScope, Unit> {
    /**
     * The action scope is ignored, so any keyboard action on the field simply moves focus to
     * promo.
     */
    override fun invoke(@Suppress("UNUSED") p1: KeyboardActionScope) {
        focusRequesterPromo.requestFocus()
    }
}
