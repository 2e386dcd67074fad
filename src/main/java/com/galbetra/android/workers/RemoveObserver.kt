package com.galbetra.android.workers

import androidx.lifecycle.Observer
import androidx.work.ListenableWorker

import com.galbetra.shared.data.CallState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ProducerScope

/**
 * The returned lambda clears app call state immediately, while observer removal runs later on
 * Main.
 */
internal fun CallWorker.removeObserverAction(
    scope: ProducerScope<ListenableWorker.Result>,
    observer: Observer<CallState>
): () -> Unit = {
    // LiveData observers must be removed on the main thread. Called from awaitClose, when scope is
    // already cancelled: NonCancellable lets the removal run at all.
    scope.launch(Dispatchers.Main + NonCancellable) {
        // Null call or state skips removal.
        call?.state?.removeObserver(observer)
    }
    app.onCallChange(null)
}
