/*
 * Logs the message of an incoming-flow error and emits nothing, so the flow just ends.
 */
package com.galbetra.shared.network

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

suspend fun logIncomingError(collector: FlowCollector<String>, e: Throwable) {
    Log.e("WsApi", "incoming: catch ${e.message}")
}
