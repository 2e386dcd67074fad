/*
 * Asks the REST API to invite the remote user to this call. On error it sends a failure result
 * carrying the exception message, and on success it sends nothing.
 */
package com.galbetra.android.workers

import androidx.work.ListenableWorker
import androidx.work.workDataOf
import com.galbetra.shared.data.ResultApi
import kotlinx.coroutines.channels.ProducerScope

internal suspend fun CallWorker.sendInvite(
    scope: ProducerScope<ListenableWorker.Result>,
) {
    when (val response = restApi.inviteCall(callId, remoteUser)) {
        is ResultApi.Success -> {

        }
        is ResultApi.Error -> {
            scope.trySend(ListenableWorker.Result.failure(workDataOf(
                "message" to response.exception.message
            )))
        }
    }
}
