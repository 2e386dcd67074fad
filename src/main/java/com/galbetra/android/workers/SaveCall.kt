package com.galbetra.android.workers

import com.galbetra.shared.data.RecentCall

/**
 * Saved at call start, so cost and duration are 0 and isAnswered is false; the phone
 * falls back to raw remoteUser.
 */
internal suspend fun CallWorker.saveCall() {
    val recentCall = RecentCall(
        id = callId,
        date = kotlinx.datetime.Clock.System.now(),
        cost = 0.0,
        number = remoteUser,
        beautifiedNumber = phoneUtil.format(remoteUser)?.international ?: remoteUser,
        isOutgoing = isCaller,
        hasVideo = hasVideo,
        isAnswered = false,
        duration = 0,
        contactId = contactId,
    )
    callRepository.save(item = recentCall)
}
