/*
 * Checks background jobs end to end against the test server. A share push handed to FcmService
 * must reach the feed, the transaction list, a notification and the balance, and a new messaging
 * token must reach the server account through FirebaseTokenWorker. ProfileWorker must store the
 * server's balance without losing digits. Results land through coroutines and main-thread posts,
 * so tests wait with until rather than asserting right after a call, and WorkManager is reset
 * before each test with a synchronous executor.
 */
package com.galbetra.android

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.galbetra.android.services.FcmService
import com.galbetra.android.viewmodel.StartViewModel
import com.galbetra.android.workers.FirebaseTokenWorker
import com.galbetra.android.workers.ProfileWorker
import com.galbetra.shared.data.TransactionType
import com.galbetra.stub.server.Account
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import java.math.BigDecimal
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Pushes and workers through FcmService, GalbetraService, the workers and the server stand-in. */
@RunWith(AndroidJUnit4::class)
class CoreJobsTest {
    @get:Rule val backend = TestBackend()
    private val app get() = App.instance
    private val me = "+33612345678"
    private val friend = "+33612345679"

    @Before fun work() = WorkManagerTestInitHelper.initializeTestWorkManager(app,
        Configuration.Builder().setExecutor(SynchronousExecutor()).build())

    /**
     * Polls ok every 50 ms for at most 10 s and drains the main looper between polls so posted
     * main-thread work can run. The condition is always tried at least once, and once the deadline
     * has passed check throws an IllegalStateException reading "timed out: " followed by what.
     */
    private fun until(what: String, ok: suspend () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!runBlocking { ok() }) {
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50)
        }
    }

    private fun balance() = runBlocking { app.profileRepository.readProfile().first()!!.balance }

    @Test fun creditReceivePushSavesFeedTransactionNotifiesAndRefreshesProfile() {
        backend.signUp(me)
        // Kept so they can be saved back after the friend signs up and shares, which leaves the
        // app signed in as me when the push arrives.
        val (profile, auth) = runBlocking { backend.profiles.run { readProfile().first()!! to readAuth().first()!! } }
        backend.signUp(friend, "Bob"); backend.credit(10f)
        with(backend) { runBlocking { api().shareCredit(me, 4f).ok() } }
        runBlocking { backend.profiles.save(profile); backend.profiles.save(auth) }
        val push = backend.server.pushesFor(me).single()

        Robolectric.setupService(FcmService::class.java).onMessageReceived(RemoteMessage(push))

        until("feed row") { app.feedRepository.getAll().first().any { it.id == push["id"] } }
        until("transaction") { app.transactionRepository.getAll().first().any { it.id == push["id"] && it.type == TransactionType.SHARE_RECEIVED && it.detail == friend } }
        val nm = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        until("notification") { nm.allNotifications.isNotEmpty() }
        assertEquals("You received 4.0 credits from $friend", nm.allNotifications.single().extras.getString(Notification.EXTRA_TEXT))
        // compareTo is used rather than equals because BigDecimal equals also compares scale: 4.00
        // and 4 match by compareTo but not by equals.
        until("profile refreshed") { balance().compareTo(BigDecimal(4)) == 0 }
    }

    @Test fun newTokenIsSentToServer() {
        backend.signUp(me)
        StartViewModel().refreshFirebaseNotificationToken()
        shadowOf(Looper.getMainLooper()).idle()
        val minted = FirebaseMessaging.getInstance().token.result
        // The host's part: the service start that the Firebase stand-in asked for.
        Robolectric.buildService(FcmService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        val work = WorkManager.getInstance(app).getWorkInfosByTag(FirebaseTokenWorker::class.java.name).get().single()
        // The test WorkManager holds a request that has constraints until the driver marks them
        // met, and the synchronous executor then runs the worker at once.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
        // Store keeps accounts private, so the map is read by reflection to see the token the
        // server saved for me.
        val accounts = backend.server.store.javaClass.getDeclaredField("accounts").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        until("token at the server") { (accounts.get(backend.server.store) as Map<String, Account>)[me]?.notificationToken == minted }
    }

    @Test fun profileWorkerStoresServerProfile() {
        backend.signUp(me); backend.credit(5f)
        val result = runBlocking { TestListenableWorkerBuilder<ProfileWorker>(app).build().doWork() }
        assertEquals(ListenableWorker.Result.success(), result)
        assertEquals(0, balance().compareTo(BigDecimal(5)))
        // A balance in the millions with cents comes back as the server sent it.
        backend.credit(1234562f); backend.credit(0.89f)
        runBlocking { TestListenableWorkerBuilder<ProfileWorker>(app).build().doWork() }
        // Here equals checks both value and scale: 5 + 1234562 + 0.89 = 1234567.89 with two
        // decimals. Floats near this size are 0.125 apart and would give 1234567.875, so the
        // balance must not pass through a Float on its way to the profile.
        assertEquals(BigDecimal("1234567.89"), balance())
    }
}
