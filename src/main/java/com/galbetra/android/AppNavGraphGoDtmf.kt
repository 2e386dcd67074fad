package com.galbetra.android

import androidx.navigation.NavHostController

fun goDtmf(navController: NavHostController) {
    // Without launchSingleTop, each call pushes another dtmf entry onto the back stack.
    navController.navigate("dtmf")
}
