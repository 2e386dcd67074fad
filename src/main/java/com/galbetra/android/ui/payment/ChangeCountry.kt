/*
 * Forwards a newly picked country to the payment view model's country handler.
 */
package com.galbetra.android.ui.payment

import com.galbetra.android.viewmodel.PaymentViewModel
import com.galbetra.shared.data.Country

fun ChangeCountry(
    viewmodel: PaymentViewModel,
    country: Country
) {
    viewmodel.onCountryChange(country)
}
