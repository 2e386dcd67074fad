/*
 * Opens the profile destination under home/more with no arguments or options.
 */
package com.galbetra.android

import androidx.navigation.NavHostController

fun goProfileRoute(navController: NavHostController) {
    navController.navigate("home/more/profile")
}
