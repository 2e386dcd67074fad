/*
 * Renders a switch whose checked state comes from the caller, forwarding each toggle to the given
 * callback.
 */
package com.galbetra.android.ui.connect

import androidx.compose.material.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Defines the privacy check switch
 *
 * @property isPrivacyPolicyCheck
 * @property onPrivacyPolicyCheck
 */
internal class PrivacyCheckSwitch(
    private val isPrivacyPolicyCheck: Boolean,
    private val onPrivacyPolicyCheck: (Boolean) -> Unit
) :
    @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Keyed on the callback, so the wrapper lambda is rebuilt only when a different callback
        // is passed.
        val onChange = remember(onPrivacyPolicyCheck) {
            { value: Boolean -> onPrivacyPolicyCheck(value) }
        }
        Switch(
            checked = isPrivacyPolicyCheck,
            onCheckedChange = onChange
        )
    }
}
