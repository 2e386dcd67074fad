/*
 * Groups a call's id, destination and token into one immutable value.
 */
package com.galbetra.shared.data

data class CallArguments(
    val callId : String,
    val destination : String,
    val token : String
)
