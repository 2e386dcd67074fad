/*
 * Each entry pairs a navigation route, a tab label and an outlined icon for the home bottom bar.
 * The entries follow declaration order, from Feeds through More.
 */
package com.galbetra.android

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Apps
import androidx.compose.material.icons.outlined.Call
import androidx.compose.material.icons.outlined.Contacts
import androidx.compose.material.icons.outlined.Dialpad
import androidx.compose.material.icons.outlined.Feed
import androidx.compose.ui.graphics.vector.ImageVector

enum class HomeBottomNavItems(val route: String, val label: String, val icon: ImageVector) {
    /**
     * Feeds reuses MoreDestinations.FEEDS ("home/feeds"), so this route always matches that
     * constant, while the other routes are written as literals.
     */
    Feeds(MoreDestinations.FEEDS, "News", Icons.Outlined.Feed),
    Calls("home/calls", "Calls", Icons.Outlined.Call),
    Dial("home/dial", "Dial", Icons.Outlined.Dialpad),
    Contacts("home/contacts", "Contact", Icons.Outlined.Contacts),
    More("home/more", "More", Icons.Outlined.Apps)
}
