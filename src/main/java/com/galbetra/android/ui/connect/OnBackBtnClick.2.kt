package com.galbetra.android.ui.connect

import androidx.navigation.NavController

private suspend fun onBackBtnClick(navController: NavController) {
    // Pops one entry; the Boolean result of popBackStack is ignored.
    navController.popBackStack()
}
