/*
 * Reports the platform as "Android" followed by the device's SDK level.
 */
package com.galbetra.shared

import android.os.Build

class Platform {
    val platform: String = "Android ${Build.VERSION.SDK_INT}"
}
