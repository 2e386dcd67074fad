/*
 * Serves as the disposal step of a Compose disposable effect. It resets form state held outside
 * the screen so that a later visit starts blank.
 */
package com.galbetra.android.ui.connect

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.galbetra.android.viewmodel.StartViewModel

// Clears the sign-up form when the screen leaves composition.
class SignUpScreenOnDispose(
    private val viewmodel: StartViewModel,
    private val isPrivacyPolicyCheckState: MutableState<Boolean>,
) : DisposableEffectResult {
    /**
     * Compose calls this when the effect leaves composition or when its keys change.
     */
    override fun dispose() {
        viewmodel.onNameChange("")
        viewmodel.onEmailChange("")
        viewmodel.onPromoChange("")
        // The caller owns the checkbox state, so it is reset here directly and not through the
        // view model.
        isPrivacyPolicyCheckState.value = false
    }
}
