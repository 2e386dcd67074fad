/*
 * Sets the worker's foreground notification to a ringing state, using the outgoing variant when
 * the local user is the caller and the incoming one otherwise.
 */
package com.galbetra.android.workers

import androidx.work.ForegroundInfo

internal suspend fun CallWorker.showRinging() {
    val notification = if (isCaller) {
        notificationFactory.getOutgoingRingingNotification(remoteUser, isCaller, hasVideo)
    } else {
        notificationFactory.getIncomingRingingNotification(remoteUser, isCaller, hasVideo)
    }
    val foregroundInfo = ForegroundInfo(notificationId, notification)
    setForeground(foregroundInfo)
}
