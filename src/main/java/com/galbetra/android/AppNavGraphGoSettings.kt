/*
 * Navigates the given controller to the settings destination, pushing it onto the back stack.
 */
package com.galbetra.android

import androidx.navigation.NavHostController

fun goSettingsRoute(navController: NavHostController) {
    navController.navigate(MoreDestinations.SETTINGS)
}
