/*
 * Tests the More tab's screens in HomeActivity against TestBackend: the rates list and
 * single-number lookup, a refused recharge, stored settings, sharing and requesting credit,
 * profile editing, the help web page and account deletion. open signs up, records get-started,
 * launches the activity and taps More until the wanted item shows, keeping the scenario so that
 * close() ends it after each test. Results are checked on screen and, where they matter, through
 * the local repositories, the backend's profile store and log, or a direct HTTP read of the
 * server's /me.
 */
package com.galbetra.android

import android.webkit.WebView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.Role
import org.robolectric.annotation.Config
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galbetra.android.ui.HomeActivity
import com.galbetra.shared.data.TransactionType
import com.galbetra.shared.db.SettingRepository.Companion.CallOption
import com.galbetra.shared.db.SettingRepository.Companion.ThemeOption
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h1400dp")
class ScreensTest {
    @get:Rule(order = 0) val backend = TestBackend()
    @get:Rule(order = 1) val ui = createEmptyComposeRule()
    private val app get() = App.instance
    /**
     * Set by open and closed after each test.
     */
    private var scenario: ActivityScenario<HomeActivity>? = null
    @After fun close() { scenario?.close() }

    private fun seen(text: String, ms: Long = 10_000) =
        ui.waitUntil(ms) { ui.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
    private val tab = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)
    /**
     * Needs both the text and a click action, so a label that can't itself be clicked isn't
     * picked.
     */
    private fun click(text: String) = ui.onNode(hasText(text) and hasClickAction()).performClick()
    /**
     * Text fields are matched by their label text.
     */
    private fun field(label: String) = ui.onNode(hasSetTextAction() and hasText(label))

    /** Signs up (unless already), launches the app and opens [item] of the More tab. */
    private fun open(item: String, signUp: Boolean = true): ActivityScenario<HomeActivity> {
        if (signUp) backend.signUp("+15550100001")
        // Records get-started before launch.
        runBlocking { app.settingRepository.setGetStarted() }
        return ActivityScenario.launch(HomeActivity::class.java).also { scenario = it
            ui.waitUntil(10_000) { ui.onAllNodes(tab).fetchSemanticsNodes().size == 5 }
            // Early taps can land before the More list is composed, so More is tapped again on
            // every poll until item appears, for up to 20 seconds.
            ui.waitUntil(20_000) { // More (tapped again until its list shows)
                ui.onAllNodes(tab)[4].performClick(); ui.onAllNodesWithText(item).fetchSemanticsNodes().isNotEmpty()
            }
            ui.onNodeWithText(item).performClick()
        }
    }

    /**
     * Sends a GET to /me with the bearer token and pulls the balance number out of the JSON with a
     * regex; throws through !! if the field is missing.
     */
    private fun balanceOf(token: String) = (URL("${backend.server.baseUrl}/me").openConnection() as HttpURLConnection).run {
        setRequestProperty("Authorization", "Bearer $token")
        Regex("\"balance\":([0-9.]+)").find(inputStream.reader().readText())!!.groupValues[1].toDouble()
    }

    @Test fun ratesListIsFetchedAndSearched() {
        open("Rates")
        seen("France"); seen("United States")
        // The second clickable node is taken as the search toggle.
        ui.onAllNodes(hasClickAction())[1].performClick() // the top bar's search toggle
        seen("Search"); ui.onNode(hasSetTextAction()).performTextInput("fran")
        // "fran" must filter out United States and keep France.
        ui.waitUntil(5_000) { ui.onAllNodesWithText("United States").fetchSemanticsNodes().isEmpty() }
        seen("France")
    }

    @Test fun rateForOneNumber() {
        open("Rates"); seen("France")
        // The last clickable node is taken as Find.
        ui.onAllNodes(hasClickAction()).run { get(fetchSemanticsNodes().size - 1) }.performClick() // the "Find" button (its label isn't drawn)
        seen("Phone number"); field("Phone number").performTextInput("2015550123")
        click("Find")
        // The number typed without a prefix is shown with +1 in front.
        seen("Rate: 0.0100 credits/min"); seen("+12015550123")
    }

    @Test fun rechargeCardRefusedShowsServerMessage() {
        open("Recharge")
        seen("Calling card number"); field("Calling card number").performTextInput("123456789")
        click("Redeem")
        // A card the server never issued is refused with the server's message.
        seen("This recharge card is not valid")
    }

    @Test fun settingsAreStored() {
        open("Settings")
        seen("Theme"); ui.onNodeWithText("Theme").performClick(); seen("Dark"); ui.onNodeWithText("Dark").performClick()
        ui.onNodeWithText("Default call option").performClick(); seen("Video"); ui.onNodeWithText("Video").performClick()
        ui.onNodeWithText("Language").performClick(); seen("Français"); ui.onNodeWithText("Français").performClick()
        // The first two switches turn off call announcements and the call dialog, as the wait
        // below confirms.
        ui.onAllNodes(isToggleable()).apply { get(0).performClick(); get(1).performClick() }
        val s = app.settingRepository
        // Waits for both toggles to be stored before the other settings are read.
        ui.waitUntil(5_000) { runBlocking { !s.shouldPlayAnnouncement().first() && !s.shouldShowCallDialog().first() } }
        runBlocking {
            assertEquals(ThemeOption.DARK, s.selectedTheme.first())
            assertEquals(CallOption.VIDEO, s.selectedCall.first())
            // French is stored as the language with ISO 639-1 code fr.
            assertEquals("fr", s.selectedLanguage.first().iso639_1)
        }
    }

    @Test fun shareAndRequestCredit() {
        // signUp returns the account, so its token can be used to read the server balance.
        val friend = backend.signUp("+12015550123", "Bob")
        val me = backend.signUp("+15550100001"); backend.credit(20f)
        open("Share credit", signUp = false)
        seen("Recipient"); field("Recipient").performTextInput("2015550123")
        field("Amount to send").performTextInput("5")
        click("Share")
        seen("You successfully shared 5 credit with +12015550123")
        assertEquals(5.0, balanceOf(friend.authorizationToken), 0.001)
        assertEquals(15.0, balanceOf(me.authorizationToken), 0.001)
        runBlocking { assertTrue(app.transactionRepository.getAll().first().any { it.type == TransactionType.SHARE_SENT }) }
        // Request reuses the recipient and amount still in the fields and queues a credit-request
        // push for the friend.
        click("Request")
        seen("You successfully requested 5 credit from +12015550123")
        assertTrue(backend.server.pushesFor("+12015550123").any { it["galbetra"] == "credit-request" })
    }

    @Test fun profileEditIsPatched() {
        open("Profile")
        seen("Ann"); field("Name").performTextReplacement("Zoe")
        click("Update")
        seen("Profile Updated")
        // The backend's profile store holds the patched name.
        assertEquals("Zoe", runBlocking { backend.profiles.readProfile().first()?.name })
    }

    @Test fun helpMenuOpensServerPage() {
        val s = open("Help and support")
        seen("FAQ"); ui.onNodeWithText("FAQ").performClick()
        // After idle, the activity's view tree is walked level by level, each level being the
        // children of the one before, until a level is empty; the first WebView found must have
        // loaded the server's /faq page.
        ui.waitForIdle()
        s.onActivity { a ->
            val web = generateSequence(listOf(a.window.decorView)) { vs -> vs.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }
                .flatten().filterIsInstance<WebView>().first()
            assertEquals("${backend.server.baseUrl}/faq", shadowOf(web).lastLoadedUrl)
        }
    }

    @Test fun deleteAccountLogsOut() {
        open("Help and support")
        seen("Delete account"); click("Delete account")
        seen("Confirm"); click("Confirm")
        // Deleting the account logs out, back to Log in, and leaves the auth record flagged
        // isLogout.
        seen("Log in")
        assertTrue(runBlocking { backend.profiles.readAuth().first()!!.isLogout })
        // The DELETE can reach the log after the screen has changed, so the log is polled.
        ui.waitUntil(5_000) { backend.log.readText().contains("DELETE /me -> 200") }
    }
}
