/*
 * Navigates the given controller to the shares destination, pushing it onto the back stack.
 */
package com.galbetra.android

import androidx.navigation.NavHostController

fun goSharesRoute(navController: NavHostController) {
    navController.navigate(MoreDestinations.SHARES)
}
