package com.galbetra.android.ui

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.unit.ExperimentalUnitApi
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.galbetra.android.App
import com.galbetra.android.workers.CallWorker
import com.galbetra.shared.data.CallDirection
import com.galbetra.shared.data.CallType
import kotlinx.serialization.ExperimentalSerializationApi

private const val TAG = "HomeActivity"

/**
 * Hands a call off to CallWorker. Direction and type reach the worker only as the isCalling and
 * hasVideo booleans. callId and callToken may be null, and contactId defaults to -1.
 */
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalUnitApi
@ExperimentalSerializationApi
fun startWorker(
    callId: String? = null,
    callToken: String? = null,
    contactId: Int = -1,
    remoteUser: String,
    callDirection: CallDirection,
    callType: CallType
) {

    // Work is enqueued under the one unique name "call-worker" with KEEP. While such a request is
    // still pending or running, a later call's request is dropped rather than queued.
    val workManager = WorkManager.getInstance(App.instance)

    // Create the Data object
    val data: Data = Data.Builder()
        .putString("remoteUserId", remoteUser)
        .putString("callId", callId)
        .putString("callToken", callToken)
        .putInt("contactId", contactId)
        .putBoolean("isCalling", callDirection == CallDirection.OUTGOING)
        .putBoolean("hasVideo", callType == CallType.VIDEO)
        .build()

    // Create the request
    val request = OneTimeWorkRequest.Builder(CallWorker::class.java)
        .setInputData(data)
        .build()

    // Enqueue the request
    workManager.enqueueUniqueWork("call-worker", ExistingWorkPolicy.KEEP, request)
}
