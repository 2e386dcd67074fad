/*
 * Navigates to the home/more/rates route, which differs from the single rate route.
 */
package com.galbetra.android

import androidx.navigation.NavHostController

fun goRatesRoute(navController: NavHostController) {
    navController.navigate("home/more/rates")
}
