/*
 * Leaves the current screen by navigating up the back stack.
 */
package com.galbetra.android.ui.payment

import androidx.navigation.NavController

fun NavigateBack(
    navController: NavController
) {
    navController.navigateUp()
}
