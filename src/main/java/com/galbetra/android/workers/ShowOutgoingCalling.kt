/*
 * Shows the outgoing "calling" notification as the worker's foreground notification, but only when
 * callDirection is OUTGOING; for any other direction it does nothing.
 */
package com.galbetra.android.workers

import androidx.work.ForegroundInfo

import com.galbetra.shared.data.CallDirection

internal suspend fun CallWorker.showOutgoingCalling() {
    if (callDirection == CallDirection.OUTGOING) {
        val notification = notificationFactory.getOutgoingCallingNotification(remoteUser, isCaller, hasVideo)
        val foregroundInfo = ForegroundInfo(notificationId, notification)
        setForeground(foregroundInfo)
    }
}
