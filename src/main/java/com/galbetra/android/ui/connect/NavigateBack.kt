/*
 * Returns to the previous screen by popping the current back stack entry.
 */
package com.galbetra.android.ui.connect

import androidx.navigation.NavController

internal fun navigateBack(navController: NavController) {
    navController.popBackStack()
}
