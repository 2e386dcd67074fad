/*
 * Acts as the call button's click handler. On the Dial route it reports a call request with a null
 * CallType. Elsewhere it switches to Dial with the bottom bar's navigation options.
 */
package com.galbetra.android

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.galbetra.shared.data.CallType

internal class CallButtonClick(
    private val currentRoute: String?,
    private val onCallBtnClick: (CallType?) -> Unit,
    private val navController: NavHostController
) : () -> Unit {

    override fun invoke() {
        // currentRoute is fixed when the instance is built, so a stale route picks the wrong
        // branch.
        if (currentRoute == HomeBottomNavItems.Dial.route) {
            onCallBtnClick(null)
        } else {
            navController.navigate(HomeBottomNavItems.Dial.route) {
                popUpTo(navController.graph.findStartDestination().id) {
                    saveState = true
                }
                launchSingleTop = true
                restoreState = true
            }
        }
    }

}
