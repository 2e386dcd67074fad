/*
 * Navigates to the help route for terms of services and keeps the current screen on the back
 * stack.
 */
package com.galbetra.android.ui.connect

import androidx.navigation.NavController

internal suspend fun goPrivacyPolicy(navController: NavController) {
    navController.navigate(route = "home/more/helps/terms-of-services")
}
