/*
 * Draws a Material switch for the store-in-vault flag and passes each toggle to the caller's
 * callback.
 */
package com.galbetra.android.ui.payment

import androidx.compose.material.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun StoreInVaultSwitch(storeInVault: Boolean, onStoreInVaultChange: (Boolean) -> Unit) {
    // Keyed on the callback, so the same wrapper is reused across recompositions until a different
    // lambda arrives.
    val onCheckedChange = remember(onStoreInVaultChange) { StoreInVaultChangeFunction(onStoreInVaultChange) }
    Switch(checked = storeInVault, onCheckedChange = onCheckedChange)
}
