/*
 * Copies each wallet list it collects into the payment view model's wallet state, so each emission
 * replaces the previous list.
 */
package com.galbetra.android.viewmodel

import com.galbetra.shared.data.Wallet
import kotlinx.coroutines.flow.FlowCollector

class WalletListCollector(
    private val viewModel: PaymentViewModel
) : FlowCollector<List<Wallet>> {

    override suspend fun emit(value: List<Wallet>) {
        viewModel._wallets.value = value
    }
}
