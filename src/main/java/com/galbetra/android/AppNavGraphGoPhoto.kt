/*
 * Navigates to the route held in MoreDestinations.PROFILE_PHOTO, with default options.
 */
package com.galbetra.android

import androidx.navigation.NavHostController

fun goPhotoRoute(navController: NavHostController) {
    navController.navigate(MoreDestinations.PROFILE_PHOTO)
}
