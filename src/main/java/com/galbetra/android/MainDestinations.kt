/*
 * Holds the single route string for the main graph's start.
 */
package com.galbetra.android

object MainDestinations {
    const val START = "main/start"
}
