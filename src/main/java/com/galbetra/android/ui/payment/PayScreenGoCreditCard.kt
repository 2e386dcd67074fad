/*
 * Navigates to the direct-pay route after popping the back stack up to and including the buy
 * route.
 */
package com.galbetra.android.ui.payment

import androidx.navigation.NavController

class PayScreenGoCreditCard(private val navController: NavController) {
    suspend operator fun invoke() {
        navController.navigate(route = "home/more/buy/pay-direct") {
            popUpTo("home/more/buy") { inclusive = true }
        }
    }
}
