/*
 * Collects app-wide constants: transaction-processing endpoints, the namespace and
 * device-fingerprint settings, deep-link URIs, and Android permission names grouped by feature for
 * permission requests.
 */
package com.galbetra.android.utils

import android.Manifest

object Config {
  val CS_MERCHANT_ID = "YOUR_CS_MERCHANT_ID"
  val CS_TEST_ENDPOINT = "https://mobiletest.ic3.com:443/mpos/transactionProcessor/"
  val CS_PROD_ENDPOINT = "https://mobile.ic3.com:443/mpos/transactionProcessor/"
  val CS_NAMESPACE = "urn:schemas-cybersource-com:transaction-data-1.148"
  val CS_DEVICE_FINGERPRINT_ORG_ID_TEST = "YOUR_FP_ORG_ID_TEST"
  val CS_DEVICE_FINGERPRINT_ORG_ID_PROD = "YOUR_FP_ORG_ID_PROD"
  val CS_DEVICE_FINGERPRINT_FP_SERVER = "content1.company-api.example"
  
  val DEEP_LINK_URI_CALL = "appscheme://call"
  val DEEP_LINK_URI_FEEDS = "https://www.feeds.com"
  val DEEP_LINK_URI_FEED = "https://www.feed.com"

  /**
   * Nested path alias that resolves to the same string as DEEP_LINK_URI_FEEDS.
   */
  object Deeplink { object Path { val homeFeedsDeeplink = DEEP_LINK_URI_FEEDS } }
  
  
  object Permission {
    val contactPermission = Manifest.permission.READ_CONTACTS
    val voicePermission = Manifest.permission.RECORD_AUDIO
    val phoneStatePermission = Manifest.permission.READ_PHONE_STATE
    /**
     * Lists both permissions together for callers that request them at once; RECORD_AUDIO is also
     * exposed alone as voicePermission.
     */
    val videoPermissions = listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
  }
}
