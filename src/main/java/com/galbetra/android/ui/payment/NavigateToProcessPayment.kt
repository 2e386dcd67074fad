/*
 * Opens the credit-card process-payment route, popping the billing address screen off the back
 * stack.
 */
package com.galbetra.android.ui.payment

import androidx.navigation.NavController

import com.galbetra.shared.data.PaymentMethodType

fun NavigateToProcessPayment(navController: NavController) {
    navController.navigate(
        "home/more/buy/process-payment/" + "${PaymentMethodType.CREDIT_CARD.name}", ::NavigateOptions
    )
}
