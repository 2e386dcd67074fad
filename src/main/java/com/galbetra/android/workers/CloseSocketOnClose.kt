/*
 * Cleanup action that closes the worker's socket with code 200, then runs the given
 * observer-removal callback.
 */
package com.galbetra.android.workers

import android.util.Log

internal class CloseSocketOnClose(
    val worker:CallWorker,
    val removeObserver:() -> Unit
):() -> Unit{
    override fun invoke() {
        Log.e("call-worker", "awaitClose")
        worker.wsApi.closeSocket(200, "OK")
        removeObserver()
    }
}
