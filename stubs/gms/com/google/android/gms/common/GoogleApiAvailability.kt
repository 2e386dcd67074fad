// Stand-in for Google Play services' GoogleApiAvailability (play-services-base, kept out of the
// build): the device's Play services are taken as present and current.
package com.google.android.gms.common

import android.content.Context

class GoogleApiAvailability private constructor() {
    /**
     * Always SUCCESS; real checks can return SERVICE_MISSING.
     */
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS

    companion object {
        private val shared = GoogleApiAvailability()
        @JvmStatic fun getInstance() = shared
    }
}
