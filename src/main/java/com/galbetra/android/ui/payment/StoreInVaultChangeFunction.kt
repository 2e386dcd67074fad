/*
 * Wraps a store-in-vault callback so each checked state the switch reports is passed straight
 * through.
 */
package com.galbetra.android.ui.payment

internal class StoreInVaultChangeFunction(
    private val onStoreInVaultChange: (Boolean) -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        onStoreInVaultChange(checked)
    }
}
