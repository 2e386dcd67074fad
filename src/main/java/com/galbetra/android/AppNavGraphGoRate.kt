/*
 * Navigates to the home/more/rate destination with default navigation options.
 */
package com.galbetra.android

import androidx.navigation.NavHostController

fun goRateRoute(navController: NavHostController) {
    navController.navigate("home/more/rate")
}
