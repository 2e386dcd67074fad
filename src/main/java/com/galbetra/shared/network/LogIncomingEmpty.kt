/*
 * Extension that logs once if the incoming string flow completes without emitting anything.
 */
package com.galbetra.shared.network

import android.util.Log
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEmpty

fun Flow<String>.logIncomingEmpty(): Flow<String> = onEmpty { Log.i("WsApi", "incoming: onEmpty") }
