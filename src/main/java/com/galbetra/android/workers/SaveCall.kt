package com.galbetra.android.workers

import com.galbetra.shared.data.RecentCall

/**
 * Saved at call start, so duration and endSecond are 0 and typeOfCallEnded is false; the phone
 * falls back to raw remoteUser.
 */
internal suspend fun CallWorker.saveCall() {
    val recentCall = RecentCall(
        id = callId,
        date = kotlinx.datetime.Clock.System.now(),
        duration = 0.0,
        userName = remoteUser,
        userPhone = phoneUtil.format(remoteUser)?.international ?: remoteUser,
        isCaller = isCaller,
        isVideo = hasVideo,
        typeOfCallEnded = false,
        endSecond = 0,
        contactId = contactId,
    )
    callRepository.save(recentCall = recentCall)
}
