/*
 * Opens the billing-address route in place of the pay-direct route.
 */
package com.galbetra.android.ui.payment

import androidx.navigation.NavController

internal fun payDirectScreenNavigateBillingAddress(navController: NavController) {
    navController.navigate("home/more/buy/billing-address") {
        // With inclusive set, pay-direct itself is popped, so Back skips it.
        popUpTo("home/more/buy/pay-direct") {
            inclusive = true
        }
    }
}
