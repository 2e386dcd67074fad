/*
 * Builds the Android notifications for each call state and for credit events, and registers the
 * four notification channels they are posted to. Constructing the class creates every channel
 * before any builder can run, so each notification names a channel that already exists on API 26
 * and above. Call notifications put the remote user, isCaller, hasVideo and an answer flag into a
 * deep-link URI that HomeActivity opens. Their hang-up action instead sends an explicit
 * ACTION_DELETE broadcast to CallBroadcastReceiver. Credit notifications open the feeds deep link.
 * Nothing here posts a notification; each getter only returns a built Notification for the caller
 * to post.
 */
package com.galbetra.android.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.unit.ExperimentalUnitApi
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.net.toUri

import com.galbetra.android.App
import com.galbetra.android.R
import com.galbetra.android.broadcast.CallBroadcastReceiver
import com.galbetra.android.ui.HomeActivity
import com.galbetra.shared.data.Feed

import kotlinx.serialization.ExperimentalSerializationApi

/**
 * The context defaults to App.instance, so the factory can be built with no arguments. Each new
 * instance runs the channel setup in init again. Creating a channel whose id already exists does
 * not add a second channel.
 */
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalUnitApi
@ExperimentalSerializationApi
class NotificationFactory(val context: Context = App.instance) {
    /**
     * Prefix for every call deep link. Each call builder appends four path segments: remote user,
     * isCaller, hasVideo and whether to answer.
     */
    private val uriCall = Config.DEEP_LINK_URI_CALL
    /**
     * Looked up once and used only by the channel-creation methods. It is declared above the init
     * block, so it is assigned before init runs; moving init above it would make the channel
     * methods hit an uninitialised field.
     */
    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * All four channels are registered here so that any later builder call targets a channel that
     * exists. A notification posted to a missing channel is not shown on API 26+.
     */
    init {
        createChannelIncomingCall()
        createChannelOutgoingCall()
        createChannelCreditUpdate()
        createChannelNewsPromotions()
    }

    private fun createChannelIncomingCall() {
        // Channels exist only from API 26. On older versions nothing is created, and
        // NotificationCompat ignores the channel id, so the priority set on each builder applies
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.notification_channel_title_incoming_call)
            // High importance lets the system show incoming calls as heads-up notifications with
            // sound.
            val channel = NotificationChannel(
                _CHANNEL_ID_INCOMING_CALL,
                name,
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.description = context.getString(R.string.notification_channel_description_incoming_call)
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun createChannelOutgoingCall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.notification_channel_title_outgoing_call)
            // Low importance keeps ongoing outgoing-call notifications silent.
            val channel = NotificationChannel(
                _CHANNEL_ID_OUTGOING_CALL,
                name,
                NotificationManager.IMPORTANCE_LOW
            )
            channel.description = context.getString(R.string.notification_channel_description_outgoing_call)
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun createChannelCreditUpdate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.notification_channel_title_credit_update)
            // Credit events also use high importance, so they pop up like incoming calls.
            val channel = NotificationChannel(
                _CHANNELS_ID_CREDIT_UPDATE,
                name,
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.description = context.getString(R.string.notification_channel_description_credit_update)
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun createChannelNewsPromotions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.notification_channel_title_news_promotions)
            // Registered with high importance like the credit channel. No builder in this class
            // posts to it.
            val channel = NotificationChannel(
                _CHANNELS_ID_NEWS_PROMOTIONS,
                name,
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.description = context.getString(R.string.notification_channel_description_news_promotions)
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Ringing state for an incoming call. It builds three pending intents: tapping the body opens
     * the call screen, Decline broadcasts a hang-up, and Answer opens the call screen with the
     * answer flag set.
     */
    fun getIncomingRingingNotification(
        remoteUser: String,
        isCaller: Boolean,
        hasVideo: Boolean
    ): Notification {
        // From API 31 a pending intent must declare its mutability, so FLAG_IMMUTABLE is used
        // there. Older versions use FLAG_UPDATE_CURRENT. Every builder repeats this choice.
        val flagPendingIntent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        // Tapping the notification opens the call screen without answering
        val uriDecline = "$uriCall/$remoteUser/$isCaller/$hasVideo/false".toUri()
        val notificationIntent = Intent(
            Intent.ACTION_VIEW,
            uriDecline,
            context,
            HomeActivity::class.java
        )
        // Both activity pending intents use request code 0. They stay distinct because intents are
        // matched by their data URI, and the two URIs differ in the last segment.
        val notificationPendingIntent =
            TaskStackBuilder.create(context).addNextIntent(notificationIntent)
                .getPendingIntent(0, flagPendingIntent)
        // Explicit broadcast to CallBroadcastReceiver, marked with ACTION_DELETE.
        val notificationHangUpIntent = Intent(context, CallBroadcastReceiver::class.java).apply {
            action = Intent.ACTION_DELETE
        }
        val notificationHangUpPendingIntent =
            PendingIntent.getBroadcast(context, 0, notificationHangUpIntent, flagPendingIntent)
        // Same path as the content intent but ending in "true". In this class, only the Answer
        // button sends a call URI with that ending.
        val uriAnswer = "$uriCall/$remoteUser/$isCaller/$hasVideo/true".toUri()
        val notificationAnswerIntent = Intent(
            Intent.ACTION_VIEW,
            uriAnswer,
            context,
            HomeActivity::class.java
        )
        val notificationAnswerPendingIntent =
            TaskStackBuilder.create(context).addNextIntent(notificationAnswerIntent)
                .getPendingIntent(0, flagPendingIntent)
        return NotificationCompat.Builder(context, _CHANNEL_ID_INCOMING_CALL).apply {
            setSmallIcon(if (hasVideo) R.drawable.ic_baseline_videocam_24 else android.R.drawable.ic_menu_call)
            setContentTitle(remoteUser)
            setContentText(context.getString(R.string.notification_text_voice_ringing))
            // Ongoing and not auto-cancelled, so the user cannot swipe it away and tapping does
            // not dismiss it. The caller must replace or cancel it when the call state changes.
            setOngoing(true)
            // When the notification is re-posted under the same id, the sound and heads-up alert
            // are not played again.
            setOnlyAlertOnce(true)
            setAutoCancel(false)
            setColorized(true)
            // PRIORITY_MAX drives heads-up display below API 26, where channel importance does not
            // exist.
            setPriority(NotificationCompat.PRIORITY_MAX)
            setContentIntent(notificationPendingIntent)
            // Actions appear in the order they are added, so Decline sits before Answer.
            addAction(
                R.drawable.ic_baseline_call_end_24,
                context.getString(R.string.btn_decline),
                notificationHangUpPendingIntent
            )
            addAction(
                R.drawable.ic_baseline_call_answer_24,
                context.getString(R.string.btn_answer),
                notificationAnswerPendingIntent
            )
        }.build()
    }

    /**
     * Shown after an incoming call is answered. It keeps the content tap and one hang-up action,
     * but has no Answer button.
     */
    fun getIncomingAnsweredNotification(
        remoteUser: String,
        isCaller: Boolean,
        hasVideo: Boolean
    ): Notification {
        val flagPendingIntent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        // Already answered: the call screen must not answer again.
        val uriNotification = "$uriCall/$remoteUser/$isCaller/$hasVideo/false".toUri()
        val notificationIntent = Intent(
            Intent.ACTION_VIEW,
            uriNotification,
            context,
            HomeActivity::class.java
        )
        val notificationPendingIntent =
            TaskStackBuilder.create(context).addNextIntent(notificationIntent)
                .getPendingIntent(0, flagPendingIntent)
        val notificationHangUpIntent = Intent(context, CallBroadcastReceiver::class.java).apply {
            action = Intent.ACTION_DELETE
        }
        val notificationHangUpPendingIntent =
            PendingIntent.getBroadcast(context, 0, notificationHangUpIntent, flagPendingIntent)
        return NotificationCompat.Builder(context, _CHANNEL_ID_INCOMING_CALL).apply {
            setSmallIcon(if (hasVideo) R.drawable.ic_baseline_videocam_24 else android.R.drawable.ic_menu_call)
            setContentTitle(remoteUser)
            setContentText(context.getString(R.string.notification_text_voice_answered))
            setOngoing(true)
            setOnlyAlertOnce(true)
            setAutoCancel(false)
            setColorized(true)
            // The chronometer counts up from the time given to setWhen. Because that time is taken
            // at build time, rebuilding this notification mid-call restarts the shown timer at
            // 0:00.
            setUsesChronometer(true)
            setWhen(System.currentTimeMillis())
            setPriority(NotificationCompat.PRIORITY_MAX)
            setContentIntent(notificationPendingIntent)
            addAction(
                R.drawable.ic_baseline_call_end_24,
                context.getString(R.string.btn_hanup),
                notificationHangUpPendingIntent
            )
        }.build()
    }

    /**
     * Outgoing call before the callee rings. It has the same intents as the answered incoming
     * case, but is posted on the silent outgoing channel.
     */
    fun getOutgoingCallingNotification(
        remoteUser: String,
        isCaller: Boolean,
        hasVideo: Boolean
    ): Notification {
        val flagPendingIntent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        val uriNotification = "$uriCall/$remoteUser/$isCaller/$hasVideo/false".toUri()
        val notificationIntent = Intent(
            Intent.ACTION_VIEW,
            uriNotification,
            context,
            HomeActivity::class.java
        )
        val notificationPendingIntent =
            TaskStackBuilder.create(context).addNextIntent(notificationIntent)
                .getPendingIntent(0, flagPendingIntent)
        val notificationHangUpIntent = Intent(context, CallBroadcastReceiver::class.java).apply {
            action = Intent.ACTION_DELETE
        }
        val notificationHangUpPendingIntent =
            PendingIntent.getBroadcast(context, 0, notificationHangUpIntent, flagPendingIntent)
        return NotificationCompat.Builder(context, _CHANNEL_ID_OUTGOING_CALL).apply {
            setSmallIcon(if (hasVideo) R.drawable.ic_baseline_videocam_24 else android.R.drawable.ic_menu_call)
            setContentTitle(remoteUser)
            setContentText(context.getString(R.string.notification_text_voice_calling))
            setOngoing(true)
            setOnlyAlertOnce(true)
            setAutoCancel(false)
            setColorized(true)
            // Low priority matches the low channel importance on pre-26 devices.
            setPriority(NotificationCompat.PRIORITY_LOW)
            setContentIntent(notificationPendingIntent)
            addAction(
                R.drawable.ic_baseline_call_end_24,
                context.getString(R.string.btn_hanup),
                notificationHangUpPendingIntent
            )
        }.build()
    }

    /**
     * Identical to getOutgoingCallingNotification except for the ringing text.
     */
    fun getOutgoingRingingNotification(
        remoteUser: String,
        isCaller: Boolean,
        hasVideo: Boolean
    ): Notification {
        val flagPendingIntent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        val uriNotification = "$uriCall/$remoteUser/$isCaller/$hasVideo/false".toUri()
        val notificationIntent = Intent(
            Intent.ACTION_VIEW,
            uriNotification,
            context,
            HomeActivity::class.java
        )
        val notificationPendingIntent =
            TaskStackBuilder.create(context).addNextIntent(notificationIntent)
                .getPendingIntent(0, flagPendingIntent)
        val notificationHangUpIntent = Intent(context, CallBroadcastReceiver::class.java).apply {
            action = Intent.ACTION_DELETE
        }
        val notificationHangUpPendingIntent =
            PendingIntent.getBroadcast(context, 0, notificationHangUpIntent, flagPendingIntent)
        return NotificationCompat.Builder(context, _CHANNEL_ID_OUTGOING_CALL).apply {
            setSmallIcon(if (hasVideo) R.drawable.ic_baseline_videocam_24 else android.R.drawable.ic_menu_call)
            setContentTitle(remoteUser)
            setContentText(context.getString(R.string.notification_text_voice_ringing))
            setOngoing(true)
            setOnlyAlertOnce(true)
            setAutoCancel(false)
            setColorized(true)
            setPriority(NotificationCompat.PRIORITY_LOW)
            setContentIntent(notificationPendingIntent)
            addAction(
                R.drawable.ic_baseline_call_end_24,
                context.getString(R.string.btn_hanup),
                notificationHangUpPendingIntent
            )
        }.build()
    }

    /**
     * Outgoing call after the callee answers. It sets the content tap and a running chronometer,
     * and adds no action buttons.
     */
    fun getOutgoingAnsweredNotification(
        remoteUser: String,
        isCaller: Boolean,
        hasVideo: Boolean
    ): Notification {
        val flagPendingIntent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        val uriNotification = "$uriCall/$remoteUser/$isCaller/$hasVideo/false".toUri()
        val notificationIntent = Intent(
            Intent.ACTION_VIEW,
            uriNotification,
            context,
            HomeActivity::class.java
        )
        val notificationPendingIntent =
            TaskStackBuilder.create(context).addNextIntent(notificationIntent)
                .getPendingIntent(0, flagPendingIntent)
        return NotificationCompat.Builder(context, _CHANNEL_ID_OUTGOING_CALL).apply {
            setSmallIcon(if (hasVideo) R.drawable.ic_baseline_videocam_24 else android.R.drawable.ic_menu_call)
            setContentTitle(remoteUser)
            setContentText(context.getString(R.string.notification_text_voice_answered))
            setOngoing(true)
            setOnlyAlertOnce(true)
            setAutoCancel(false)
            setColorized(true)
            setUsesChronometer(true)
            // Set at build time, so the call timer starts from when this notification is built.
            setWhen(System.currentTimeMillis())
            setPriority(NotificationCompat.PRIORITY_LOW)
            setContentIntent(notificationPendingIntent)
        }.build()
    }

    /**
     * Credit received from the feed. Tapping opens the feeds deep link, and auto-cancel removes
     * the notification on tap.
     */
    fun getCreditReceiveNotification(item: Feed.CreditReceive): Notification {
        val flagPendingIntent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT

        val uriFeeds = Config.DEEP_LINK_URI_FEEDS.toUri()
        val notificationIntent = Intent(
            Intent.ACTION_VIEW,
            uriFeeds,
            context,
            HomeActivity::class.java
        )
        val notificationPendingIntent =
            TaskStackBuilder.create(context)
                .addNextIntent(notificationIntent)
                .getPendingIntent(0, flagPendingIntent)

        // The body string is formatted with the amount and the detail text. The title is a fixed
        // literal.
        val mBuilder = NotificationCompat.Builder(context, _CHANNELS_ID_CREDIT_UPDATE)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("Congratulation")
            .setContentText(
                context.resources.getString(R.string.notification_text_credit_received,
                    item.amount.toString(), item.detail)
            )
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(notificationPendingIntent)
            .setAutoCancel(true)
        // Returned unposted. The caller chooses the notification id.
        return mBuilder.build()
    }

    /**
     * Credit request from the feed. The detail text goes into the title and the amount into the
     * body.
     */
    fun getCreditRequestNotification(item: Feed.CreditRequest): Notification {
        val flagPendingIntent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT

        val uriFeeds = Config.DEEP_LINK_URI_FEEDS.toUri()
        val notificationIntent = Intent(
            Intent.ACTION_VIEW,
            uriFeeds,
            context,
            HomeActivity::class.java
        )
        val notificationPendingIntent =
            TaskStackBuilder.create(context)
                .addNextIntent(notificationIntent)
                .getPendingIntent(0, flagPendingIntent)

        // Uses the same channel, feeds URI and request code as getCreditReceiveNotification, so
        // both credit notifications tap through to the same screen.
        val mBuilder = NotificationCompat.Builder(context, _CHANNELS_ID_CREDIT_UPDATE)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("Credit Request ${item.detail}")
            .setContentText(
                String.format(context.resources.getString(R.string.notification_text_credit_request,
                    item.amount.toString()))
            )
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(notificationPendingIntent)
            .setAutoCancel(true)
        // Returned unposted, like the other builders.
        return mBuilder.build()
    }

    /**
     * The system keeps channels keyed by these ids. Changing an id creates a new channel and
     * leaves the old one, with its user settings, in place.
     */
    companion object {
        private const val _CHANNEL_ID_INCOMING_CALL = "notification_channel_incoming_call"
        private const val _CHANNEL_ID_OUTGOING_CALL = "notification_channel_outgoing_call"
        private const val _CHANNELS_ID_CREDIT_UPDATE = "notification_channel_credit"
        private const val _CHANNELS_ID_NEWS_PROMOTIONS = "notification_channel_news_promotions"
    }
}
