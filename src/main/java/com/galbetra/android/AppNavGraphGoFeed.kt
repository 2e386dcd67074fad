/*
 * Opens a single feed, with feedId as the route's last segment.
 */
package com.galbetra.android

import androidx.navigation.NavHostController

fun goFeedRoute(navController: NavHostController, feedId: String) {
    navController.navigate("home/feeds/$feedId")
}
