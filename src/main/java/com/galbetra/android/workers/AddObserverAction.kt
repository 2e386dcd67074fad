/*
 * Starts watching the worker's call state, then reports the worker's current call to the app,
 * packaged as a no-argument action bound to a producer scope.
 */
package com.galbetra.android.workers

import androidx.lifecycle.Observer
import androidx.work.ListenableWorker
import com.galbetra.shared.data.CallState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ProducerScope

internal class AddObserverAction(
    val scope:ProducerScope<ListenableWorker.Result>,
    val worker:CallWorker,
    val callStateObserver:Observer<CallState>
):() -> Unit {
    override fun invoke() {
        // LiveData observers must be registered on the main thread
        scope.launch(Dispatchers.Main){
            worker.observeCallState(callStateObserver)
        }
        // This runs right after the launch is queued, so the app may be notified before the
        // observer is registered.
        worker.app.onCallChange(worker.call)
    }

}
