package com.galbetra.shared.data

import com.galbetra.shared.Platform
import com.galbetra.shared.getAppVersionName

object Config {

    /**
     * Download URLs are var and can be reassigned at runtime.
     */
    var URL_DOWNLOAD_ANDROID = "https://app.example/android"
    var URL_DOWNLOAD_IOS = "https://app.example/ios"
    val GALBETRA_API_URL: String get() = System.getProperty("galbetra.api.url", "https://mobile.api.example")
    /**
     * Host only by default (WsApi adds wss://); a value with a scheme (ws://host:port) is used as is.
     */
    val GALBETRA_WS_URL: String get() = System.getProperty("galbetra.ws.url", "signaler.app.example")

    // Sent in the User-Agent header: APP_NAME(APP_PLATFORM;APP_VERSION)
    val APP_NAME = "Galbetra"
    val APP_PLATFORM: String by lazy { Platform().platform }
    val APP_VERSION = getAppVersionName()
    // Per-request timeout of the payment calls, in ms
    val PAYMENT_TIMEOUT = 100_000L

}
