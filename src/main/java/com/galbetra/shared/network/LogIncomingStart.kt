/*
 * Extension that logs just before the upstream of the incoming string flow begins collection.
 */
package com.galbetra.shared.network

import android.util.Log
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onStart

fun Flow<String>.logIncomingStart(): Flow<String> =
    onStart { Log.i("WsApi", "incoming onStart") }
