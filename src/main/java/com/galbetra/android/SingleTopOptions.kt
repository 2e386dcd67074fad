/*
 * Navigation options that reuse the destination already on top instead of stacking a duplicate.
 */
package com.galbetra.android

import androidx.navigation.NavOptionsBuilder

val singleTopOptions: NavOptionsBuilder.() -> Unit = {
    launchSingleTop = true
}
