package com.galbetra.android.ui.connect

import androidx.compose.foundation.text.KeyboardActionScope

/**
 * Defines the promo text field done behaviour
 *
 * @property isProcessing
 * @property isNameValid
 * @property isEmailValid
 * @property isPromoValid
 * @property isPrivacyPolicyCheck
 * @property onBtnClicked
 */
internal class SubmitAction(
    private val isProcessing: Boolean,
    private val isNameValid: Boolean,
    private val isEmailValid: Boolean,
    private val isPromoValid: Boolean,
    private val isPrivacyPolicyCheck: Boolean,
    private val onBtnClicked: () -> Unit
) : Function1<KeyboardActionScope, Unit> {
    override fun invoke(p1: KeyboardActionScope) {
        // Flags are captured at construction, so an instance checks the state it was built with;
        // any false flag or ongoing processing silently drops the submit.
        if (!isProcessing && isNameValid && isEmailValid && isPromoValid && isPrivacyPolicyCheck) {
            onBtnClicked()
        }
    }
}
