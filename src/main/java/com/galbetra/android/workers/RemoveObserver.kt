package com.galbetra.android.workers

import androidx.lifecycle.Observer
import androidx.work.ListenableWorker

import com.galbetra.shared.data.CallState

import kotlinx.coroutines.Dispatchers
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
    // LiveData observers must be removed on the main thread
    scope.launch(Dispatchers.Main) {
        // Null call or state skips removal.
        call?.state?.removeObserver(observer)
    }
    app.onCallChange(null)
}
