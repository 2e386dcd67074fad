/*
 * Blanks the six billing text fields by sending an empty string to each view model field handler.
 */
package com.galbetra.android.ui.payment

import com.galbetra.android.viewmodel.PaymentViewModel

fun ClearBillingFields(
    viewmodel: PaymentViewModel,
) {
    viewmodel.onFirstNameChange("")
    viewmodel.onLastNameChange("")
    viewmodel.onCityChange("")
    viewmodel.onStateChange("")
    viewmodel.onZipCodeChange("")
    viewmodel.onAddressChange("")
}
