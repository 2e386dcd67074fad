/*
 * Holds route strings for the connection flow, with only START carrying a "connection/" prefix.
 */
package com.galbetra.android

object ConnectDestinations {
    const val START = "connection/start"
    const val INTRO = "intro"
    const val LOGIN = "login"
    const val SIGN_UP = "signUp"
    const val SIGN_IN = "signIn"
}
