/*
 * Copies a tokenized billing record and its address into the view model's billing parameters.
 */
package com.galbetra.android.ui.payment

import com.cybersource.inappsdk.datamodel.transaction.fields.SDKBillTo
import com.galbetra.android.viewmodel.PaymentViewModel
import com.galbetra.shared.data.Address
import com.galbetra.shared.data.ResultUI

fun SetBillingParams(
    viewmodel: PaymentViewModel,
    result: ResultUI<Pair<SDKBillTo,Address>>
) {
    // The result must be a success; any other subtype makes this cast throw.
    val data = (result as ResultUI.success<Pair<SDKBillTo, Address>>).data
    viewmodel.paramBilling = PaymentViewModel.Companion.ParamBilling(data.first, data.second)
}
