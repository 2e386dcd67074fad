/*
 * Returns to the previous destination through NavController.navigateUp.
 */
package com.galbetra.android.ui.payment

import androidx.navigation.NavController

private fun payDirectScreenBackBtnClick(navController: NavController) {
    navController.navigateUp()
}
