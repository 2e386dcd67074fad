/*
 * Opens one help entry, appending helpId to the home/more/helps route.
 */
package com.galbetra.android

import androidx.navigation.NavHostController

fun goHelpRoute(navController: NavHostController, helpId: String) {
    navController.navigate("home/more/helps/$helpId")
}
