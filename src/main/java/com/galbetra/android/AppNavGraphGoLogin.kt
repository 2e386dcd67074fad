/*
 * Pushes the login destination onto the back stack with default options.
 */
package com.galbetra.android

import androidx.navigation.NavHostController

fun goLoginRoute(navController: NavHostController) {
    navController.navigate("login")
}
