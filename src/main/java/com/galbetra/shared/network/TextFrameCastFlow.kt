/*
 * Narrows each upstream frame to Frame.Text by cast, so the upstream must already carry only text
 * frames, such as the output of TextFrameFilterFlow.
 */
package com.galbetra.shared.network

import io.ktor.websocket.Frame
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TextFrameCastFlow(private val upstream: Flow<Frame>) : Flow<Frame.Text> {
    override suspend fun collect(collector: FlowCollector<Frame.Text>) {
        upstream.collect { collector.emit(it as Frame.Text) }
    }
}
