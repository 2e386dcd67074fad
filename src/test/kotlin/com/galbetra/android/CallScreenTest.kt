/*
 * Drives HomeActivity's call and balance screens through Compose semantics while a real outgoing
 * voice call runs against the test backend rule. call() starts the worker, opens the activity by
 * deep link and waits for ANSWERED. Each test then taps controls by their position on screen and
 * ends with callEnded, which waits for the backend log line and for the app to drop the call. The
 * screen qualifier fixes a 400 by 1000 dp window for every test.
 */
package com.galbetra.android

import android.Manifest
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galbetra.android.data.CallImp
import com.galbetra.android.ui.HomeActivity
import com.galbetra.android.ui.startWorker
import com.galbetra.shared.data.CallDirection
import com.galbetra.shared.data.CallState
import com.galbetra.shared.data.CallType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.webrtc.PeerConnection

/** A real outgoing voice call (startWorker, the server, the WebRTC stand-in) with the call screen opened by its deep link. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h1000dp")
class CallScreenTest {
    /**
     * Order 0 makes the backend rule the outer one, so it is set up before the compose rule and
     * torn down after it.
     */
    @get:Rule(order = 0) val backend = TestBackend()
    @get:Rule(order = 1) val ui = createEmptyComposeRule()
    private val app get() = App.instance
    private var scenario: ActivityScenario<HomeActivity>? = null
    @After fun close() { scenario?.close() }
    private val dest = "+33612345678"
    /**
     * Clickable controls that are not toggles, minus the minimize button, in screen order; tests
     * take the keypad as the first and hang-up as the last.
     */
    private val controls get() = ui.onAllNodes(hasClickAction() and !isToggleable() and !hasContentDescription("Minimize call"))

    private fun seen(text: String, ms: Long = 10_000) =
        ui.waitUntil(ms) { ui.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
    private fun until(ms: Long = 10_000, ok: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!ok()) { check(System.currentTimeMillis() < end) { "timed out" }; shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }
    /**
     * Done once the backend log has a line containing "to " plus the dialled number and a colon,
     * and the app holds no call.
     */
    private fun callEnded() = until { backend.log.readText().contains("to $dest:") && app.call.value == null }

    private fun call(open: Boolean = true): ActivityScenario<HomeActivity> {
        runBlocking { app.settingRepository.setGetStarted() }
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        startWorker(remoteUser = dest, callDirection = CallDirection.OUTGOING, callType = CallType.VOICE)
        // The first URI opens the call screen for dest by deep link; the second leaves the call
        // screen closed.
        val uri = if (open) "appscheme://call/$dest/true/false/false" else "appscheme://none"
        return ActivityScenario.launch<HomeActivity>(Intent(Intent.ACTION_VIEW, Uri.parse(uri), app, HomeActivity::class.java)).also { scenario = it
            until { app.call.value?.state?.value == CallState.ANSWERED }
        }
    }

    @Test fun callControlsMuteSpeakerAndHangUp() {
        backend.signUp("+15550100001"); backend.credit(10f)
        call()
        val audio = app.call.value!!.audioController
        // The first toggle is expected to be mute and the second speaker, each confirmed through
        // the audio controller's state.
        ui.onAllNodes(isToggleable())[0].performClick()
        ui.waitUntil(5_000) { audio.isMicrophoneMuted.value }
        ui.onAllNodes(isToggleable())[1].performClick()
        ui.waitUntil(5_000) { audio.isSpeakerOn.value }
        controls.fetchSemanticsNodes().size.let { controls[it - 1].performClick() } // the red hang-up button
        callEnded()
    }

    @Test fun dtmfKeypadSendsTones() {
        backend.signUp("+15550100001"); backend.credit(10f)
        call()
        controls[0].performClick() // the keypad button
        seen("DTMF")
        for (d in listOf("1", "5", "#")) ui.onNode(hasText(d) and hasClickAction()).performClick()
        // The private peerConnection field is read by reflection to check which tones were
        // actually queued on a DTMF sender.
        val pc = CallImp::class.java.getDeclaredField("peerConnection").apply { isAccessible = true }.get(app.call.value) as PeerConnection
        ui.waitUntil(5_000) { pc.senders.mapNotNull { it.dtmf() }.any { it.tones() == "15#" } }
        seen("15#")
        app.call.value!!.hangup(); callEnded()
    }

    @Test fun hangUpRefreshesTheChargedBalance() {
        backend.signUp("+15550100001"); backend.credit(10f)
        call(open = false)
        // Index 4 is the fifth of the five tabs, the one this test expects to show the balance.
        ui.waitUntil(10_000) { ui.onAllNodes(tab).fetchSemanticsNodes().size == 5 }
        ui.onAllNodes(tab)[4].performClick()
        seen(" 10.00 cdt")
        app.call.value!!.hangup(); callEnded()
        // The balance shown drops by 0.05 once the call is hung up.
        seen(" 9.95 cdt")
    }

    @Test fun transactionsKeepEveryKindAfterFetching() {
        backend.signUp("+12015550123", "Bob")
        backend.signUp("+15550100001"); backend.credit(20f)
        runBlocking { with(backend) { api().shareCredit("+12015550123", 2f).ok() } }
        call(open = false)
        app.call.value!!.hangup()
        callEnded()
        ui.waitUntil(10_000) { ui.onAllNodes(tab).fetchSemanticsNodes().size == 5 }
        ui.onAllNodes(tab)[4].performClick()
        seen("Transactions"); ui.onNodeWithText("Transactions").performScrollTo().performClick()
        val kinds = listOf("Credit sent", "Credit card", "Voice call")
        ui.waitUntil(10_000) { kinds.all { ui.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() } }
        // The pause lets any late refetch finish, so a duplicated row would show up in the exact
        // counts below.
        Thread.sleep(1_000); ui.waitForIdle()
        kinds.forEach { assertEquals(it, 1, ui.onAllNodesWithText(it).fetchSemanticsNodes().size) }
        // The repository must hold exactly three transactions, one per kind.
        assertTrue(runBlocking { app.transactionRepository.getAll().first().size } == 3)
    }

    private val tab = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)
}
