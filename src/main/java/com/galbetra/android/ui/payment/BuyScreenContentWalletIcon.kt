/*
 * Shows an outlined star icon for a wallet only when that wallet is marked as default.
 */
package com.galbetra.android.ui.payment

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.StarOutline
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import com.galbetra.shared.data.Wallet

class BuyScreenContentWalletIcon(
    private val item: Wallet,
) {
    @Composable operator fun invoke() {
        // A non-default wallet emits no composable, so this slot stays empty.
        if (item.isDefault) Icon(Icons.Outlined.StarOutline, contentDescription = null)
    }
}
