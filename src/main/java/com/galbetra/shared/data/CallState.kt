/*
 * Lists call states in the order dialing, ringing, answered, failed, ended, each paired with a
 * capitalized string value.
 */
package com.galbetra.shared.data

enum class CallState(val value : String){
    DIALING("Dialing"),
    RINGING("Ringing"),
    ANSWERED("Answered"),
    FAILED("Failed"),
    ENDED("Ended")
}
