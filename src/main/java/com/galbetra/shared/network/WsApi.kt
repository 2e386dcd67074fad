package com.galbetra.shared.network

/**
 * Private to this file, so it cannot clash with RestApi's TAG.
 */
private const val TAG = "WsApi"
