/*
 * Sends the given navigation controller to the route named intro.
 */
package com.galbetra.android.ui.connect

import androidx.navigation.NavController

fun goIntro(navController: NavController){

    navController.navigate("intro")
}
