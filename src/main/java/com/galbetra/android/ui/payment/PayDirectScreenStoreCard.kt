/*
 * Stores the card data from a result, with the current vault choice, as the view model's credit
 * card parameter.
 */
package com.galbetra.android.ui.payment

import androidx.compose.runtime.State

import com.cybersource.inappsdk.datamodel.transaction.fields.SDKCardData
import com.galbetra.android.viewmodel.PaymentViewModel
import com.galbetra.shared.data.ResultUI

internal fun payDirectScreenStoreCard(
    viewmodel: PaymentViewModel,
    result: ResultUI<SDKCardData>,
    storeInVault: State<Boolean>
) {
    // Callers must pass a ResultUI.success; any other result makes this cast throw.
    viewmodel.paramCreditCard =
        PaymentViewModel.Companion.ParamCreditCard(
            (result as ResultUI.success).data,
            storeInVault.value
        )
}
