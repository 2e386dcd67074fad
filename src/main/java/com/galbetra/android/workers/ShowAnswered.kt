/*
 * Sets the call worker's foreground notification to an answered state, using the outgoing variant
 * when isCaller is true and the incoming one otherwise.
 */
package com.galbetra.android.workers

import androidx.work.ForegroundInfo

internal suspend fun CallWorker.showAnswered() {
    val notification = if (isCaller) {
        notificationFactory.getOutgoingAnsweredNotification(remoteUser, isCaller, hasVideo)
    } else {
        notificationFactory.getIncomingAnsweredNotification(remoteUser, isCaller, hasVideo)
    }
    val foregroundInfo = ForegroundInfo(notificationId, notification)
    setForeground(foregroundInfo)
}
