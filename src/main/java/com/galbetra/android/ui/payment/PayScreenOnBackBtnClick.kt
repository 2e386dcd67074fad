/*
 * Handles the back button by asking the NavController to navigate up.
 */
package com.galbetra.android.ui.payment

import androidx.navigation.NavController

class PayScreenOnBackBtnClick(
    private val navController: NavController,
) {
    suspend operator fun invoke() { navController.navigateUp() }
}
