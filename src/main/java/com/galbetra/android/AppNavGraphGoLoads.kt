/*
 * Navigates to the recharges route under home/more, with no arguments.
 */
package com.galbetra.android

import androidx.navigation.NavHostController

fun goLoadsRoute(navController: NavHostController) {
    navController.navigate("home/more/recharges")
}
