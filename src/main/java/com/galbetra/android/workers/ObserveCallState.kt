/*
 * Observes the call state with no lifecycle owner, and skips when call or state is null.
 */
package com.galbetra.android.workers

import androidx.lifecycle.Observer
import com.galbetra.shared.data.CallState

internal fun CallWorker.observeCallState(callStateObserver: Observer<CallState>) {
    call?.state?.observeForever(callStateObserver)
}
