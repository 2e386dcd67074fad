/*
 * Runs whole call flows under Robolectric against the test backend rule. One test covers an
 * outgoing voice call started through startWorker; the others cover incoming video calls that
 * arrive as a push after a second user's invite. WorkManager runs on a synchronous executor, and
 * every wait goes through await. The incoming tests drive a real signalling socket for the caller
 * inside a scope that is cancelled after each test.
 */
package com.galbetra.android

import android.app.Notification
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.galbetra.android.data.Call
import com.galbetra.android.services.FcmService
import com.galbetra.android.ui.startWorker
import com.galbetra.shared.data.CallDirection
import com.galbetra.shared.data.CallState
import com.galbetra.shared.data.CallType
import com.galbetra.shared.data.Profile
import com.galbetra.shared.data.WSSignalerRequest
import com.galbetra.shared.data.WSSignalerResponse
import com.galbetra.shared.network.WsApi
import com.galbetra.shared.network.WsListener
import com.google.firebase.messaging.RemoteMessage
import java.math.BigDecimal
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class CallEngineTest {
    @get:Rule val backend = TestBackend()
    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    private val app get() = App.instance

    /**
     * The synchronous executor runs workers without a background pool, and their state is read
     * straight from WorkManager.
     */
    @Before fun workManager() = WorkManagerTestInitHelper.initializeTestWorkManager(context,
        Configuration.Builder().setExecutor(SynchronousExecutor()).build())

    /**
     * Polls get every 20 ms, idling the main looper first so posted work runs, and returns the
     * first non-null value. After ms milliseconds it fails with the backend log attached.
     */
    private fun <T> await(what: String, ms: Long = 10_000, get: () -> T?): T {
        val end = System.currentTimeMillis() + ms
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what\n" + backend.log.readText())
            Thread.sleep(20)
        }
    }

    private val callerScope = CoroutineScope(Dispatchers.IO)
    /**
     * Bob's listener adds messages from another thread while the test thread reads them, hence a
     * copy-on-write list.
     */
    private val callerGot = CopyOnWriteArrayList<WSSignalerResponse>()
    @After fun closeCaller() = callerScope.cancel()

    /**
     * single() fails unless exactly one run of the unique work named call-worker exists.
     */
    private fun workState() = WorkManager.getInstance(context).getWorkInfosForUniqueWork("call-worker").get().single().state
    private fun Call.inState(s: CallState) = takeIf { state.value == s }

    @Test fun outgoingVoiceCallIsAnsweredSavedAndUpdatedAtHangUp() {
        backend.signUp("+15550100001")
        startWorker(remoteUser = "+33612345678", callDirection = CallDirection.OUTGOING, callType = CallType.VOICE)
        val call = await("answered") { app.call.value?.inState(CallState.ANSWERED) }
        assertEquals(CallDirection.OUTGOING to CallType.VOICE, call.direction to call.type)
        // Once the call is answered, its row must already exist but still be marked not answered;
        // the later await waits for that flag to flip after hang-up.
        assertEquals(false, await("row saved") { runBlocking { app.callRepository.get(call.callId) } }.isAnswered)
        await("timer running") { call.duration.value.ifEmpty { null } }
        call.hangup()
        await("worker ended") { workState().takeIf { it == WorkInfo.State.SUCCEEDED } }
        val row = await("row updated") { runBlocking { app.callRepository.get(call.callId) }?.takeIf { it.isAnswered } }
        // After hang-up the row must carry a positive duration, zero cost, the outgoing flag and
        // the dialled number.
        assertTrue(row.duration > 0 && row.cost == 0.0 && row.isOutgoing && row.number == "+33612345678")
        assertEquals(CallState.ENDED to null, call.state.value to app.call.value)
    }

    /** Bob (+15550100002) calls Ann (the app) on video as his app would: init, his socket, invite; Ann's app gets the push. */
    private fun ringIncomingVideo(): Call = with(backend) {
        val ann = signUp("+15550100001")
        signUp("+15550100002", "Bob")
        val room = runBlocking { api().fetchNonceCall("+15550100001", true, "en-US", false) }.ok()
        val bob = WsApi(profiles)
        val offer = "v=0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=sendrecv\r\nm=video 9 UDP/TLS/RTP/SAVPF 96\r\na=sendrecv\r\n"
        // Whenever a member joins the room, Bob sends that member this SDP offer with one audio
        // and one video section.
        callerScope.launch { bob.openSocket(room.callToken, object : WsListener {
            override fun onOpen() {}
            override fun onClosed(code: Int, reason: String) {}
            override fun onFailure(t: Throwable) {}
            override fun onMessage(msg: WSSignalerResponse) {
                callerGot += msg
                if (msg is WSSignalerResponse.Join) bob.sendMessage(WSSignalerRequest.Sdp(destID = msg.userID, sdp = offer, type = "offer"))
            }
        }) }
        // Waiting for the Members message puts Bob in the room before the invite is sent.
        await("Bob in the room") { callerGot.firstOrNull { it is WSSignalerResponse.Members } }
        runBlocking { api().inviteCall(room.callId, "+15550100001") }.ok()
        runBlocking {
            // Ann's profile and credentials are stored only after Bob's setup and before the push
            // is delivered.
            profiles.save(Profile(ann.customerId, ann.customerNumber, ann.username, ann.email, "", ann.countryId, BigDecimal.ZERO))
            profiles.save(com.galbetra.shared.data.Auth(ann.customerNumber, ann.authorizationToken, ann.authorizationSignature!!, false))
        }
        // Exactly one push must have been sent to Ann; it is fed straight to an FcmService created
        // by Robolectric.
        val push = server.pushesFor("+15550100001").single()
        Robolectric.setupService(FcmService::class.java).onMessageReceived(RemoteMessage(push))
        await("ringing") { app.call.value?.inState(CallState.RINGING) }
    }

    @Test fun incomingVideoCallFromPushRings() {
        val call = ringIncomingVideo()
        assertEquals(listOf(CallDirection.INCOMING, CallType.VIDEO, "+15550100002"), listOf(call.direction, call.type, call.remoteUserId))
        assertEquals(WorkInfo.State.RUNNING, workState())
    }

    @Test fun declineFromTheNotificationHangsUp() {
        val call = ringIncomingVideo()
        // Drains every started service intent and keeps the last notification extra;
        // nextStartedService returns null once none are left, which ends the sequence.
        val shadowApp = shadowOf(app)
        val ringing = await("ringing notification") { generateSequence { shadowApp.nextStartedService }
            .mapNotNull { it.getParcelableExtra("KEY_NOTIFICATION", Notification::class.java) }.lastOrNull() }
        // The decline action is found by its localized title, and its pending intent is fired as a
        // tap would fire it.
        ringing.actions.single { it.title == context.getString(R.string.btn_decline) }.actionIntent.send()
        await("worker ended") { workState().takeIf { it == WorkInfo.State.SUCCEEDED } }
        await("Bob told") { callerGot.firstOrNull { it is WSSignalerResponse.CustomMessage && it.msg == "hangup" } }
        assertEquals(CallState.ENDED to null, call.state.value to app.call.value)
    }
}
