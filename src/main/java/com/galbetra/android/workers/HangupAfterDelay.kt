package com.galbetra.android.workers

import android.util.Log
import com.galbetra.shared.data.CallState
import kotlinx.coroutines.delay

// Hangs up the call if it has not been answered within 90 seconds.
internal suspend fun CallWorker.hangupAfterDelay() {
    // delay takes milliseconds: 90 * 1000 = 90,000 ms.
    delay(90 * 1000)
    Log.d("call-worker", "connectWs: STATE [${call?.state?.value}] ")
    // A null call is skipped; any state other than ANSWERED is hung up.
    if (call != null && call?.state?.value != CallState.ANSWERED){
        call?.hangup()
    }
}
