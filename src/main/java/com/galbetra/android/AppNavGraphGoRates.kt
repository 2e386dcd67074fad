package com.galbetra.android

import androidx.navigation.NavHostController

fun goRates(navController: NavHostController) {
    // Plural rates route, distinct from the rate route used by goRate.
    navController.navigate("home/more/rates")
}
