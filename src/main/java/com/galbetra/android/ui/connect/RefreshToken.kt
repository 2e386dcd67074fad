/*
 * Passes a notification-token refresh to the start view model.
 */
package com.galbetra.android.ui.connect

import com.galbetra.android.viewmodel.StartViewModel

private suspend fun refreshToken(viewmodel: StartViewModel) {
    viewmodel.refreshFirebaseNotificationToken()
}
