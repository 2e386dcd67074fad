/*
 * Opens the help list under home/more, with no arguments or options.
 */
package com.galbetra.android

import androidx.navigation.NavHostController

fun goHelpsRoute(navController: NavHostController) {
    navController.navigate("home/more/helps")
}
