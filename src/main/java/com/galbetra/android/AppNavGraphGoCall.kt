/*
 * Opens the call screen, encoding direction and video as true or false path segments.
 */
package com.galbetra.android

import androidx.navigation.NavHostController
import com.galbetra.shared.data.CallDirection
import com.galbetra.shared.data.CallType

fun goCallMain(navController: NavHostController, remoteUser: String, callDirection: CallDirection, callType: CallType) {
    navController.navigate(
        "call/$remoteUser/${callDirection == CallDirection.OUTGOING}/${callType == CallType.VIDEO}/false"
    ) {
        // Keeps a second call screen from stacking when one is already on top.
        launchSingleTop = true
    }
}
