package com.galbetra.android.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat

/**
 * Keeps a receiver for one action registered while this composable is in the composition, and
 * removes it when it leaves.
 */
@Composable
fun SystemBroadcastReceiver(
    systemAction: String,
    onSystemEvent: (intent: Intent?) -> Unit
) {

    // Grab the current context in this part of the UI tree
    val context = LocalContext.current

    // Safely use the latest onSystemEvent lambda passed to the function
    val currentOnSystemEvent by rememberUpdatedState(onSystemEvent)

    // If either `context` or `systemAction` changes, the old receiver will be disposed and a new one instantiated
    DisposableEffect(context, systemAction) {

        // Create an intent filter for the provided action
        val intentFilter = IntentFilter(systemAction)

        // Construct a BroadcastReceiver that delegates any onReceive events to `currentOnSystemEvent`
        val broadcast = object : BroadcastReceiver() {
            // Reads the latest lambda on each broadcast, so a new callback takes effect without
            // re-registering. The intent is passed on as is and may be null.
            override fun onReceive(context: Context?, intent: Intent?) {
                currentOnSystemEvent(intent)
            }
        }

        // Register the receiver using the current context. Exported: SMS Retriever's broadcast comes
        // from Play services, and Android 14 wants the flag for non-system broadcasts.
        ContextCompat.registerReceiver(context, broadcast, intentFilter, ContextCompat.RECEIVER_EXPORTED)

        // When either context or systemAction changes, or if this part of the UI is removed from the screen,
        // this is called and we unregister the receiver from the current context
        onDispose {
            // Pairs with the register above; without it the receiver would outlive the composable.
            context.unregisterReceiver(broadcast)
        }
    }
}
