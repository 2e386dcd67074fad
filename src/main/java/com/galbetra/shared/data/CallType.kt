/*
 * Separates voice calls from video calls, each paired with a lowercase string value.
 */
package com.galbetra.shared.data

enum class CallType(val value : String){
    VOICE("voice"),
    VIDEO("video")
}
