/*
 * Two back actions: finish the hosting activity, or pop the navigation stack.
 */
package com.galbetra.android.ui.connect

import android.app.Activity
import android.content.Context
import androidx.navigation.NavController

/**
 * The context must be an Activity, or the cast throws.
 */
fun onBackBtnClick(context: Context) {

    (context as Activity).finish()

}

suspend fun onBackBtnClick(navController: NavController) {
    navController.popBackStack()
}
