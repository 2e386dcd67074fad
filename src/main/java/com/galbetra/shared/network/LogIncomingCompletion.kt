/*
 * Logs that the incoming flow has completed, ignoring the collector and any terminal exception.
 */
package com.galbetra.shared.network

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

suspend fun logIncomingCompletion(collector: FlowCollector<String>, e: Throwable?) {
    Log.i("WsApi", "incoming: onCompletion")
}
