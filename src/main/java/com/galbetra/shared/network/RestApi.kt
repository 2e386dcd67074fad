package com.galbetra.shared.network

/**
 * File-private, so each network file can declare its own TAG.
 */
private const val TAG = "RestApi"
