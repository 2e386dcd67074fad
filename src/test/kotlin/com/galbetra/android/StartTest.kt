/*
 * UI tests that drive HomeActivity through the intro pager, the phone login, code entry and
 * sign-up against a TestBackend. The RuleChain makes the backend the outer rule, so its server
 * runs and the URLs are set before the activity launches, and it is torn down only after the
 * activity. waitFor is the only sync point: it polls the semantics tree for a text. logIn and
 * enterCode are steps the tests share, and enterCode must come after logIn because it reads the
 * code that login made the server log.
 */
package com.galbetra.android

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galbetra.android.ui.HomeActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class StartTest {
    private val backend = TestBackend()
    private val app = createAndroidComposeRule<HomeActivity>()
    /**
     * Order matters: with the backend outer, the app never starts without a server to reach.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(backend).around(app)
    private val phone = "+12025550123"

    /**
     * Polls up to 10 s for any node with the text; on timeout it prints every root's semantics
     * tree, then rethrows so the test still fails.
     */
    private fun waitFor(text: String) = try { app.waitUntil(10_000) { app.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() } }
        catch (e: Throwable) { println("TREE " + app.onAllNodes(isRoot()).run { (0 until fetchSemanticsNodes().size).joinToString { get(it).printToString() } }); throw e }

    private fun logIn() {
        waitFor("Get started"); app.onNodeWithText("Get started").performClick()
        waitFor("Log in")
        // The field gets only the national part, "2025550123", because the +1 prefix is stripped
        // first.
        app.onNode(hasSetTextAction()).performTextInput(phone.removePrefix("+1"))
        app.onNodeWithText("Log in").performClick()
        // Ends on the code screen, which enterCode relies on.
        waitFor("Enter the code")
    }

    /** The code as the user reads it from the SMS (the server's log), typed and sent. */
    private fun enterCode() {
        // Takes the last log line with "OTP for +12025550123:" and keeps what follows its last ":
        // ", so the newest code wins if the number logged in more than once.
        val code = backend.log.readLines().last { it.contains("OTP for $phone:") }.substringAfterLast(": ")
        app.onNode(hasSetTextAction()).performTextInput(code)
        app.onNodeWithText("Sign in").performClick()
    }

    @Test fun introPagerThenGetStartedOpensLogin() {
        waitFor("Cheap international calls")
        // The pager is found as the node with a horizontal scroll range; one left swipe moves to
        // the second page.
        app.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange)).performTouchInput { swipeLeft() }
        waitFor("Free video calls")
        app.onNodeWithText("Get started").performClick()
        waitFor("Enter your phone number")
        // Tapping "Get started" must also store that the intro was seen.
        assertEquals(true, runBlocking { App.instance.settingRepository.hasSeenGetStarted().first() })
    }

    @Test fun loginWithNumberSendsCode() {
        logIn()
        assertNotNull(backend.server.otpFor(phone))
    }

    @Test fun signInWithCodeOpensHome() {
        // Registers the number through the API first, so the login that follows finds a known
        // account and goes straight to Home instead of sign-up.
        runBlocking { with(backend) { api().signUp(verify(phone).second!!.nonce, "", "Ann", "ann@example.com", "").ok() } }
        logIn(); enterCode()
        waitFor("Dial")
        // The app must have stored the signed-in number as its Auth.
        assertEquals(phone, runBlocking { backend.profiles.readAuth().first()!!.phone })
    }

    /**
     * A number the server does not know leads to the account form after the code.
     */
    @Test fun signUpNewNumberOpensHome() {
        logIn(); enterCode()
        waitFor("Create your account")
        app.onNodeWithText("Name").performTextInput("Bob")
        app.onNodeWithText("Email").performTextInput("bob@example.com")
        // The single toggleable node must be scrolled into view before the tap, as must the button
        // after it.
        app.onNode(isToggleable()).performScrollTo().performClick()
        app.onNodeWithText("Sign up").performScrollTo().performClick()
        waitFor("Dial")
        assertEquals("Bob", runBlocking { backend.profiles.readProfile().first()!!.name })
    }
}
