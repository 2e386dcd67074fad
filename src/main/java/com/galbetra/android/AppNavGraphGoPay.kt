/*
 * Stores amount as text in the current entry's saved state, then opens payment/start.
 */
package com.galbetra.android

import androidx.navigation.NavHostController

fun goPayRoute(navController: NavHostController, amount: Int) {
    navController.currentBackStackEntry?.savedStateHandle?.set("amount", amount.toString())
    navController.navigate("payment/start")
}
