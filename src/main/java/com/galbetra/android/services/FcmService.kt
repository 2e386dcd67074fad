/*
 * Receives Firebase Cloud Messaging callbacks and turns them into app work. A refreshed token is
 * handed to FirebaseTokenWorker through WorkManager, which runs it once the device has a network
 * connection. Incoming data messages that carry a "galbetra" key are routed by that key's value.
 * Video offers, credit requests and credit receipts are parsed from their string fields into
 * NotificationData and passed to GalbetraService.handle. Incomplete payloads are dropped without a
 * log, and parse errors are caught and logged inside the callback.
 */
package com.galbetra.android.services

import android.util.Log

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.unit.ExperimentalUnitApi
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.galbetra.android.App
import com.galbetra.android.workers.FirebaseTokenWorker
import com.galbetra.shared.data.NotificationData
import com.galbetra.shared.data.NotificationType
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import kotlinx.datetime.Instant
import kotlinx.serialization.ExperimentalSerializationApi

private const val TAG = "FcmService"

@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalUnitApi
@ExperimentalSerializationApi
class FcmService : FirebaseMessagingService() {
    /**
     * Each call enqueues a separate one-time request, and nothing makes it unique, so several
     * token refreshes queue several uploads.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.e(TAG, "onNewToken")

        val work = OneTimeWorkRequest.Builder(FirebaseTokenWorker::class.java)
        // The worker receives the token under the key "notificationToken".
        val inputData = workDataOf("notificationToken" to token)
        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        // The Builder setters change this same builder, so their return values can be ignored.
        // work.build() below still carries both the token and the network constraint.
        work
            .setInputData(inputData)
            .setConstraints(constraints)
        val instance = WorkManager.getInstance(App.instance)
        // WorkManager holds the request and starts it only when the NetworkType.CONNECTED
        // constraint is met, so a refresh while offline waits for a connection.
        instance.enqueue(work.build())
    }

    /**
     * Only payloads carrying "galbetra" are dispatched. A notification payload is only logged.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Without the key the whole dispatch is skipped, but the notification check at the end
        // still runs for every message.
        if (GalbetraService.isGalbetraPushPayload(remoteMessage.data)) {
            val data = remoteMessage.data
            Log.d(TAG, "onMessageReceived: $data")
            when (data["galbetra"]) {
                NotificationType.VIDEO.value -> {
                    val callId = data["callId"]
                    val callToken = data["callToken"]
                    val type = data["type"]
                    val caller = data["caller"]
                    // If any of the four fields is missing, the message is dropped without any
                    // log.
                    if (callId != null && caller != null &&
                        callToken != null
                        && type != null
                    ) {
                        // Only type "offer" reaches the handler; any other type value falls
                        // through this when and is ignored.
                        when (type) {
                            "offer" -> {
                                // The catch covers only work done before handle returns. handle
                                // starts its own coroutines, so a failure inside them is not
                                // caught here.
                                try {
                                    GalbetraService().handle(
                                        NotificationData.ConnectVideo(
                                            galbetra = NotificationType.VIDEO.value,
                                            callId = callId,
                                            callToken = callToken,
                                            caller = caller,
                                            type = type
                                        )
                                    )
                                } catch (err: Throwable) {
                                    Log.e(TAG, "onMessageReceived: ${err.message}")
                                }
                            }
                        }
                    }
                }
                NotificationType.CREDIT_REQUEST.value -> {
                    val remoteUserId = data["remoteUserId"]
                    val amount = data["amount"]
                    val id = data["id"]
                    val date = data["date"]
                    if (id != null && date != null && amount != null && remoteUserId != null) {
                        // An empty id or date passes this check. An empty or non-numeric date then
                        // makes toLong throw NumberFormatException, which the catch below logs.
                        if (remoteUserId.isNotEmpty() && amount.isNotEmpty()) {
                            try {
                                // The amount string goes through BigDecimal to Float, so "12.50"
                                // gives 12.5f, and a non-numeric amount throws and is logged. The
                                // date string is read as epoch milliseconds, so "5000" becomes an
                                // Instant five seconds after the epoch.
                                GalbetraService().handle(
                                    NotificationData.CreditRequest(
                                        galbetra = NotificationType.CREDIT_REQUEST.value,
                                        id = id,
                                        date = Instant.fromEpochMilliseconds(date.toLong()),
                                        amount = amount.toBigDecimal().toFloat(),
                                        remoteUserId = remoteUserId
                                    )
                                )
                            } catch (err: Throwable) {
                                Log.e(TAG, "onMessageReceived: ${err.message}")
                            }
                        }
                    }
                }
                NotificationType.CREDIT_RECEIVE.value -> {
                    val remoteUserId = data["remoteUserId"]
                    val amount = data["amount"]
                    val id = data["id"]
                    val date = data["date"]
                    // Same checks and parsing as the credit request branch; only the
                    // NotificationData subtype built differs.
                    if (id != null && date != null && amount != null && remoteUserId != null) {
                        if (remoteUserId.isNotEmpty() && amount.isNotEmpty()) {
                            try {
                                GalbetraService().handle(
                                    NotificationData.CreditReceive(
                                        galbetra = NotificationType.CREDIT_RECEIVE.value,
                                        id = id,
                                        date = Instant.fromEpochMilliseconds(date.toLong()),
                                        amount = amount.toBigDecimal().toFloat(),
                                        remoteUserId = remoteUserId
                                    )
                                )
                            } catch (err: Throwable) {
                                Log.e(TAG, "onMessageReceived: ${err.message}")
                            }
                        }
                    }
                }
                else -> {
                    // Unknown "galbetra" values are logged and otherwise ignored.
                    val key = data["galbetra"]
                    Log.e(TAG, "onMessageReceived: No handler for key [$key] ")
                }
            }
        }

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            Log.d(TAG, "Message Notification Body: ${it.body}")
        }
    }
}
