/*
 * Converts each text frame to its string with readText, emitting one string per frame in the same
 * order, and takes the already-narrowed Frame.Text flow as input.
 */
package com.galbetra.shared.network

import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TextFrameToStringFlow(private val upstream: Flow<Frame.Text>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect {
            collector.emit(it.readText())
        }
    }

}
