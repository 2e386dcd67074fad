/*
 * Decodes each incoming JSON string into WSSignalerResponse with the api's json instance, then
 * hands the result to the listener's onMessage.
 */
package com.galbetra.shared.network

import android.util.Log
import com.galbetra.shared.data.WSSignalerResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.decodeFromString

class WsMessageCollector(
    private val listener: WsListener,
    private val api: WsApi,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        try {
            Log.i("WsApi", "incoming: message")

            listener.onMessage(api.json.decodeFromString<WSSignalerResponse>(value))
        } catch (e: Throwable) {
            Log.e("WsApi", "openSocket: onMessage Error ${e.message}")
            e.printStackTrace()
        }
    }
}
