/*
 * Turns the app's call notification actions into call control: an answer broadcast answers the
 * current call and a delete broadcast hangs it up.
 */
package com.galbetra.android.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.galbetra.android.App
import com.galbetra.android.data.Call
import kotlinx.serialization.ExperimentalSerializationApi

@ExperimentalSerializationApi
class CallBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val app = App.instance
        // Any other action, or no current call, leaves the call untouched.
        when (intent.action) {
            Intent.ACTION_ANSWER -> {
                val call: Call? = app.call.value
                call?.answer()
            }
            Intent.ACTION_DELETE -> {
                val call: Call? = app.call.value
                call?.hangup()
            }
        }
    }
}
