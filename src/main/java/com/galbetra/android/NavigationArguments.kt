/*
 * Marker interface with no members that navigation argument types implement, as WebArguments does.
 */
package com.galbetra.android

interface NavigationArguments
