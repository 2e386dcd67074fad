/*
 * Navigates to the dtmf destination with no arguments or navigation options.
 */
package com.galbetra.android

import androidx.navigation.NavHostController

fun goDtmfRoute(navController: NavHostController) {
    navController.navigate("dtmf")
}
