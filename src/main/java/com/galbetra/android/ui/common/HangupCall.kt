/*
 * Hangs up the current call, or cancels the unique "call-worker" work when there is no call, then
 * always runs onFinish.
 */
package com.galbetra.android.ui.common

import androidx.compose.runtime.State
import androidx.work.WorkManager
import com.galbetra.android.data.Call

/**
 * Hangup call
 */
suspend fun hangupCall(workManager: WorkManager, onFinish: () -> Unit, callDelegate: State<Call?>) {
    if (callDelegate.value != null) {
        callDelegate.value?.hangup()
    } else {
        workManager.cancelUniqueWork("call-worker")
    }
    onFinish()
}
