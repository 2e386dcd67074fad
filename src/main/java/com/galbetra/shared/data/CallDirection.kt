/*
 * Tags a call as incoming or outgoing, each paired with a lowercase string value.
 */
package com.galbetra.shared.data

enum class CallDirection(val value : String){
    INCOMING("incoming"),
    OUTGOING("outgoing")
}
