/*
 * Renders the wallet's canonical name as a Material 3 text element.
 */
package com.galbetra.android.ui.payment

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.galbetra.shared.data.Wallet

class BuyScreenContentWalletText(
    private val item: Wallet,
) {
    @Composable operator fun invoke() { Text(text = item.canonicalName) }
}
