/*
 * Turns parsed NotificationData into saved records, user-visible notifications or an incoming
 * video call. handle reads its repositories and the NotificationManager from App.instance. It
 * launches the work on a fresh IO coroutine scope and returns at once, so callers do not wait for
 * saving or notifying. Credit messages become feed entries, the profile is refreshed and a
 * notification is posted; a received credit is also stored as a transaction. The companion decides
 * whether a push payload should be dispatched at all.
 */
package com.galbetra.android.services

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.unit.ExperimentalUnitApi

import com.galbetra.android.App
import com.galbetra.android.ui.startWorker
import com.galbetra.android.utils.NotificationFactory
import com.galbetra.shared.data.CallDirection
import com.galbetra.shared.data.CallType
import com.galbetra.shared.data.Feed
import com.galbetra.shared.data.FeedCategory
import com.galbetra.shared.data.NotificationData
import com.galbetra.shared.data.Transaction
import com.galbetra.shared.data.TransactionType

import java.util.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi

@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalUnitApi
@ExperimentalSerializationApi
class GalbetraService : Service() {
    /**
     * Binding is refused; handle uses no Service lifecycle state and takes everything it needs
     * from App.instance.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    fun handle(data: NotificationData) {
        Log.d(TAG, "handle:  data $data")

        val app = App.instance
        val feedRepository = app.feedRepository
        val notificationManager =
            app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A new scope is created on each call and not kept, so the launched jobs cannot be
        // cancelled from here and keep running on IO threads after handle returns.
        val ioScope = CoroutineScope(Dispatchers.IO)
        when (data) {
            is NotificationData.ConnectVideo -> {
                ioScope.launch {
                    // The third parameter keeps its default value
                    startWorker(
                        data.callId,
                        data.callToken,
                        remoteUser = data.caller,
                        callDirection = CallDirection.INCOMING,
                        callType = CallType.VIDEO
                    )
                }
            }
            is NotificationData.CreditRequest -> {
                ioScope.launch {
                    // Going through toString keeps the decimal text of the Float: 0.1f becomes
                    // 0.1, whereas a direct Float-to-Double conversion would give
                    // 0.10000000149011612. The sender id is stored as detail.
                    val feed = Feed.CreditRequest(
                        id = data.id,
                        date = data.date,
                        category = FeedCategory.CREDIT_REQUEST.value,
                        amount = data.amount.toString().toDouble(),
                        detail = data.remoteUserId
                    )
                    // Within the coroutine, saving the feed entry and refreshing the profile come
                    // before the notification is posted.
                    feedRepository.save(feed)
                    app.updateProfile()
                    val fac = NotificationFactory()
                    // Each notify call gets a random id, so it adds a new notification rather than
                    // replacing one posted earlier under a fixed id.
                    val id = Random().nextInt()
                    notificationManager.notify(id, fac.getCreditRequestNotification(feed))
                }
            }
            is NotificationData.CreditReceive -> {
                ioScope.launch {
                    val feed = Feed.CreditReceive(
                        id = data.id,
                        date = data.date,
                        category = FeedCategory.CREDIT_RECEIVE.value,
                        amount = data.amount.toString().toDouble(),
                        detail = data.remoteUserId
                    )
                    feedRepository.save(feed)
                    app.updateProfile()

                    val transactionRepository = app.transactionRepository
                    // The transaction reuses the feed entry's id and converts the date back to
                    // epoch milliseconds, so a payload date of "5000" is saved as 5000. The amount
                    // keeps its Float form here.
                    val transaction = Transaction(
                        id = data.id,
                        date = data.date.toEpochMilliseconds(),
                        amount = data.amount,
                        type = TransactionType.SHARE_RECEIVED,
                        detail = data.remoteUserId

                    )
                    transactionRepository.save(transaction)

                    val fac = NotificationFactory()
                    val id = Random().nextInt()
                    notificationManager.notify(id, fac.getCreditReceiveNotification(feed))
                }
            }
            else -> {}
        }
    }

    companion object {
        private const val TAG = "GalbetraService"

        /**
         * Only the presence of the "galbetra" key matters, not its value. The emptiness check is
         * implied by containsKey.
         */
        fun isGalbetraPushPayload(data: Map<String, String>): Boolean {
            return data.isNotEmpty() && data.containsKey("galbetra")
        }
    }
}
