/*
 * Closes the worker's socket with code 200, then offers a success result to the scope.
 */
package com.galbetra.android.workers

import androidx.work.ListenableWorker
import kotlinx.coroutines.channels.ProducerScope

internal suspend fun CallWorker.closeAndSucceed(scope: ProducerScope<ListenableWorker.Result>) {
    wsApi.closeSocket(200, "OK")
    scope.trySend(ListenableWorker.Result.success())
}
