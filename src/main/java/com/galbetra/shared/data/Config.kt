package com.galbetra.shared.data

object Config {

    /**
     * Download URLs are var and can be reassigned at runtime.
     */
    var URL_DOWNLOAD_ANDROID = "https://app.example/android"
    var URL_DOWNLOAD_IOS = "https://app.example/ios"
    val GALBETRA_API_URL = "https://mobile.api.example"
    /**
     * Host only, with no scheme, unlike the full URLs above.
     */
    val GALBETRA_WS_URL = "signaler.app.example"

}
