/*
 * Receives a signalling socket's events from WsApi: open, messages, close code and reason, and
 * failure.
 */
package com.galbetra.shared.network

import com.galbetra.shared.data.WSSignalerResponse

interface WsListener {
    fun onOpen()
    fun onMessage(msg: WSSignalerResponse)
    fun onClosed(code: Int, reason: String)
    fun onFailure(t: Throwable)
}
