/*
 * Resets the card entry held in the view model, emptying each card field and switching vault
 * storage off.
 */
package com.galbetra.android.ui.payment

import com.galbetra.android.viewmodel.PaymentViewModel

internal fun payDirectScreenCleanUp(viewmodel: PaymentViewModel) {
    viewmodel.run {
        onCardNumberChange("")
        onExpMonthChange("")
        onExpYearChange("")
        onCvvChange("")
        onStoreInVaultChange(false)
    }
}
