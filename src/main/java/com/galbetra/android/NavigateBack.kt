/*
 * Moves the given controller up one destination; navigateUp's Boolean result is discarded.
 */
package com.galbetra.android

import androidx.navigation.NavHostController

suspend fun navigateBack(navController: NavHostController) {
    navController.navigateUp()
}
