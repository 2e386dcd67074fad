/*
 * Replaces the current screen with the start route by popping it before navigating.
 */
package com.galbetra.android.ui.connect

import androidx.navigation.NavController

private suspend fun goStart(navController: NavController) {
    navController.popBackStack()
    navController.navigate(route = "main/start")
}
