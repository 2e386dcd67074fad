/*
 * Keeps only text frames from a frame flow and drops every other frame type, while the output
 * stays typed as Frame, so TextFrameCastFlow is what narrows it.
 */
package com.galbetra.shared.network

import io.ktor.websocket.Frame
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Only pass through Frame.Text
class TextFrameFilterFlow(private val upstream: Flow<Frame>) : Flow<Frame> {
    override suspend fun collect(collector: FlowCollector<Frame>) {
        upstream.collect {
            if (it is Frame.Text) collector.emit(it)
        }
    }
}
