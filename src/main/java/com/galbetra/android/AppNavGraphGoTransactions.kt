/*
 * Navigates the given controller to the transactions destination, pushing it onto the back stack.
 */
package com.galbetra.android

import androidx.navigation.NavHostController

fun goTransactionsRoute(navController: NavHostController) {
    navController.navigate(MoreDestinations.TRANSACTIONS)
}
