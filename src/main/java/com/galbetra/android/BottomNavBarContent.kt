/*
 * Renders one navigation bar item per HomeBottomNavItems value inside the caller's row. An item is
 * marked selected when its route appears anywhere in the current back stack entry's destination
 * hierarchy. The Dial entry gets a ringed, filled circular icon and an empty click handler. Every
 * other entry navigates to its route with the start-destination pop, single-top and save/restore
 * options, so each tab keeps its own state.
 */
package com.galbetra.android

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController

@Composable
internal fun RowScope.BottomNavBarContent(
    backStackEntryState: State<NavBackStackEntry?>,
    navController: NavHostController
) {
    // The bar shows items in the enum's declaration order. A null entry or destination makes the
    // safe-call chain yield null, and == true turns that into false. Checking the whole hierarchy
    // keeps a tab selected while a destination nested under its route is shown.
    HomeBottomNavItems.values().forEach { item ->
        val selected =
            backStackEntryState.value?.destination?.hierarchy?.any { it.route == item.route } == true
        // Dial is matched by route. Its onClick is empty, so tapping this item itself starts no
        // navigation.
        if (item.route == HomeBottomNavItems.Dial.route) {
            // Padding after the two borders insets the clip and background so the filled circle
            // sits inside the rings. The second padding keeps the glyph off the circle's edge.
            NavigationBarItem(
                selected = selected,
                onClick = { },
                icon = {
                    Icon(
                        imageVector = HomeBottomNavItems.Dial.icon,
                        modifier = Modifier
                            .border(
                                dimensionResource(id = R.dimen.border_size),
                                MaterialTheme.colorScheme.primary,
                                CircleShape
                            )
                            .border(
                                dimensionResource(id = R.dimen.divider_size),
                                MaterialTheme.colorScheme.surface,
                                CircleShape
                            )
                            .padding(dimensionResource(id = R.dimen.margin_min))
                            .clip(CircleShape)
                            .background(color = MaterialTheme.colorScheme.primaryContainer)
                            .padding(dimensionResource(id = R.dimen.margin_min)),
                        contentDescription = null
                    )
                }
            )
        } else {
            NavigationBarItem(
                selected = selected,
                onClick = {
                    navController.navigate(item.route) {
                        // Popping to the graph's start destination stops the back stack from
                        // growing on each tab switch. saveState keeps the popped entries' state
                        // for when that tab is chosen again.
                        popUpTo(navController.graph.findStartDestination().id) {
                            saveState = true
                        }
                        // This avoids pushing a second copy of a tab that is already on top.
                        launchSingleTop = true
                        // This restores the state saved by an earlier saveState pop for this
                        // route.
                        restoreState = true
                    }
                },
                icon = {
                    Icon(
                        imageVector = item.icon,
                        contentDescription = null
                    )
                }
            )
        }
    }
}
