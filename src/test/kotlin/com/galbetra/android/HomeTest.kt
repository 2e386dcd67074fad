/*
 * Exercises the home tabs through HomeActivity against TestBackend: dialling with a country pick
 * and rate lookup, calls from the pad and from history, a call the server refuses, contact search,
 * news and credit-request feeds, the More menu and the profile photo picker. The rule chain fixes
 * the order: the backend starts first, then signedIn runs setUp for the current test name, and
 * only then does the compose rule launch the activity, so the app starts with the state each test
 * needs. setUp picks its seeding by test name prefix. endCall tears down any call and its unique
 * work so that nothing carries into the next test.
 */
package com.galbetra.android

import android.Manifest
import android.provider.ContactsContract
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkManager
import com.galbetra.android.services.FcmService
import com.galbetra.android.ui.HomeActivity
import com.galbetra.shared.data.Contact
import com.galbetra.shared.data.RecentCall
import com.google.firebase.messaging.RemoteMessage
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import org.junit.Assert.*
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The home tabs (screens1.md "Home graph") through HomeActivity, signed in before it starts. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeTest {
    private val me = "+33612345678"
    private val bob = "+33612345679"
    private val backend = TestBackend()
    private val app = createAndroidComposeRule<HomeActivity>()
    /**
     * A rule whose statement calls setUp with the test's method name and then evaluates the rest
     * of the chain.
     */
    private val signedIn = TestRule { base, d -> object : org.junit.runners.model.Statement() {
        override fun evaluate() { setUp(d.methodName); base.evaluate() } } }
    /**
     * Outer to inner is backend, signedIn, activity, so the activity launches only after the
     * backend exists and setUp has seeded it.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(backend).around(signedIn).around(app)
    private val ctx get() = App.instance

    private fun setUp(test: String) {
        // Permissions are granted up front so the screens don't stop at prompts, and
        // ViewModelRulesTest.Contacts is registered under the contacts authority so that contact
        // reads go to that provider.
        shadowOf(ctx).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO)
        Robolectric.setupContentProvider(ViewModelRulesTest.Contacts::class.java, ContactsContract.AUTHORITY)
        // Tests named feeds… get a news file set through the firestore.data.file property and a
        // pending credit request from the friend. Other tests sign up the friend only for contacts
        // tests, and are credited 5 only for more tests.
        if (test.startsWith("feeds")) {
            val news = File.createTempFile("news", ".json").apply { deleteOnExit() }
            news.writeText("""{"news":[{"id":"n1","date":1700000000000,"category":"Offers","title":"Half price to France","description":"d","detail":"All calls to France cost half this week."}]}""")
            System.setProperty("firestore.data.file", news.path)
            // My profile and auth are kept across the friend's sign-up and saved back, so the app
            // runs as me while the friend's request waits on the server.
            backend.signUp(me); val mine = runBlocking { backend.profiles.run { readProfile().first()!! to readAuth().first()!! } }
            backend.signUp(bob, "Bob"); with(backend) { runBlocking { api().requestCredit(me, 3f).ok() } }
            runBlocking { backend.profiles.save(mine.first); backend.profiles.save(mine.second) }
            backend.credit(10f)
        } else {
            if (test.startsWith("contacts")) backend.signUp(bob, "Bob")
            backend.signUp(me); if (test.startsWith("more")) backend.credit(5f)
        }
    }

    /**
     * Waits up to 10 seconds for a node with the text, matched as a substring when sub is set. On
     * failure it prints every root's semantics tree and then rethrows, so the log shows what was
     * on screen.
     */
    private fun seen(text: String, sub: Boolean = false) = try {
        app.waitUntil(10_000) { app.onAllNodesWithText(text, substring = sub).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: Throwable) { println("TREE " + app.onAllNodes(isRoot()).run { (0 until fetchSemanticsNodes().size).joinToString { get(it).printToString() } }); throw e }
    /**
     * hasText("", substring = true) matches any node that has some text, so negating it keeps only
     * buttons with no text at all, such as icon buttons.
     */
    private val button = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and !hasText("", substring = true)
    /** Bottom bar tabs (no labels): 0 News, 1 Calls, 2 Dial, 3 Contacts, 4 More. */
    private fun tab(i: Int) { app.waitUntil(10_000) { app.onAllNodes(isTab).fetchSemanticsNodes().size == 5 }; app.onAllNodes(isTab)[i].performClick() }
    private val isTab = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)
    /**
     * Requiring a click action skips nodes that show the same digit but can't be clicked.
     */
    private fun key(c: Char) = app.onNode(hasText("$c") and hasClickAction()).performClick()
    /**
     * Work queued under the unique name call-worker, which shows that a call was started.
     */
    private fun callWork() = WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("call-worker").get()

    /** A call left running would outlive the test (WorkManager's threads) and reach the next test. */
    @After fun endCall() {
        // Clears the news file property, hangs up any call and cancels its work, waiting for the
        // cancel to finish.
        System.clearProperty("firestore.data.file"); ctx.call.value?.hangup(); WorkManager.getInstance(ctx).cancelUniqueWork("call-worker").result.get()
        val end = System.currentTimeMillis() + 5_000
        // Then polls for up to 5 seconds, idling the main looper, until the app's call is cleared;
        // it doesn't fail if the call lingers.
        while (ctx.call.value != null && System.currentTimeMillis() < end) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50) }
    }

    @Test fun dialPadWithCountryContactAndRate() {
        // A saved contact with the friend's number, so the dial pad can show its name once the
        // typed number matches.
        runBlocking { ctx.contactRepository.save(Contact(7, bob, 1, bob, "+33 6 12 34 56 79", 2, "Mobile", "k1", "Bob", true, false, Clock.System.now())) }
        // The pad starts at +1 with the US flag. France is scrolled to inside the dialog's lazy
        // list, since it isn't composed until it comes into view.
        seen("+1"); app.onNodeWithText("🇺🇸").performClick()
        seen("Select a country"); app.onNode(hasScrollToIndexAction() and hasAnyAncestor(isDialog())).performScrollToNode(hasText("France"))
        app.onNodeWithText("France").performClick()
        seen("+33"); "612345679".forEach(::key)
        // The 9 digits typed after +33 form the contact's number, so both the rate and the
        // contact's name appear.
        seen("Rate: 0.0500 credits/min"); seen("Bob")
    }

    @Test fun callFromDialPad() {
        seen("+1"); "2025550123".forEach(::key)
        // The last icon-only button is taken as the call button.
        app.onAllNodes(button).onLast().performClick()
        seen("Phone call"); app.onNodeWithText("Phone call").performClick()
        app.waitUntil(10_000) { callWork().isNotEmpty() }
        // The number is shown formatted for its country.
        seen("+1 202-555-0123")
        app.waitUntil(15_000) { ctx.call.value != null } // so that endCall() hangs the call up
    }

    @Test fun callRefusedByServerShowsMessageAndCloses() {
        seen("+1"); app.onNodeWithText("🇺🇸").performClick()
        seen("Select a country"); app.onNode(hasScrollToIndexAction() and hasAnyAncestor(isDialog())).performScrollToNode(hasText("Japan"))
        app.onNodeWithText("Japan").performClick()
        seen("+81"); "3125550187".forEach(::key)
        app.onAllNodes(button).onLast().performClick()
        seen("Phone call"); app.onNodeWithText("Phone call").performClick()
        // True while the call screen, found by its Minimize call control, is shown.
        val onCallScreen = { app.onAllNodes(hasContentDescription("Minimize call")).fetchSemanticsNodes().isNotEmpty() }
        app.waitUntil(10_000) { onCallScreen() }
        // Frame by frame: the message shows while the screen fades out, which waiting for idle skips.
        app.mainClock.autoAdvance = false
        // Latches once the message has appeared, so the wait ends only after it was seen and the
        // screen is gone.
        var shown = false
        app.waitUntil(10_000) {
            app.mainClock.advanceTimeByFrame()
            shown = shown || app.onAllNodesWithText("Unable to start the call").fetchSemanticsNodes().isNotEmpty()
            shown && !onCallScreen()
        }
    }

    @Test fun callFromHistory() {
        // A recent call whose row in the Calls tab shows the formatted number; tapping the row
        // must queue the call worker.
        runBlocking { ctx.callRepository.save(RecentCall("c1", Clock.System.now(), 0.0, bob, "+33 6 12 34 56 79", true, false, true, 60, -1)) }
        tab(1); seen("+33 6 12 34 56 79"); app.onNodeWithText("+33 6 12 34 56 79").performClick()
        app.waitUntil(10_000) { callWork().isNotEmpty() }
    }

    @Test fun contactsWithFriendsAndSearch() {
        tab(3); seen("Bob"); seen("Carl")
        // Also waits until the stored contact for the friend has hasApp set, since the friend
        // signed up in setUp.
        app.waitUntil(10_000) { runBlocking { ctx.contactRepository.getAll().first() }.any { it.name == "Bob" && it.hasApp } }
        // The search button is the icon-only button whose bounds end less than 200 px from the top
        // of the root.
        app.onNode(button and SemanticsMatcher("in the top bar") { it.boundsInRoot.bottom < 200 }).performClick() // search
        app.onNode(hasSetTextAction()).performTextInput("Car")
        // Typing "Car" must hide the friend's contact while the other one stays.
        app.waitUntil(10_000) { app.onAllNodesWithText("Bob").fetchSemanticsNodes().isEmpty() }
        seen("Carl")
    }

    @Test fun feedsWithNewsAndCreditRequestAccepted() {
        // Feeds the friend's credit-request push to the service so that the feed shows its Accept
        // action.
        Robolectric.setupService(FcmService::class.java).onMessageReceived(RemoteMessage(backend.server.pushesFor(me).single()))
        tab(0); seen("Half price to France"); seen("Accept")
        app.onNodeWithText("Accept").performClick()
        // Accepting sends credit, which shows up as a credit-receive push queued for the friend.
        app.waitUntil(10_000) { backend.server.pushesFor(bob).any { it["galbetra"] == "credit-receive" } }
    }

    @Test fun feedsDetail() {
        tab(0); seen("Half price to France"); app.onNodeWithText("Half price to France").performClick()
        seen("All calls to France cost half this week.")
    }

    @Test fun moreWithBalanceMenuAndLogout() {
        // The balance label reflects the 5 credits given in setUp.
        tab(4); seen(" 5.00 cdt")
        listOf("Profile", "Rates", "Share credit", "Recharge", "Transactions", "Settings", "Help and support").forEach { seen(it) }
        app.onNodeWithText("Logout").performScrollTo().performSemanticsAction(androidx.compose.ui.semantics.SemanticsActions.OnClick) // the docked FAB covers a touch
        seen("Get started")
        // After logout readAuth still returns a record, flagged isLogout.
        assertTrue(runBlocking { ctx.profileRepository.readAuth().first()!!.isLogout })
    }

    @Test fun profilePhoto() {
        tab(4); seen("Wallet")
        // The avatar is the only clickable node that has no text and no role.
        app.onNode(hasClickAction() and !hasText("", substring = true) and SemanticsMatcher.keyNotDefined(SemanticsProperties.Role)).performClick()
        seen("Take"); seen("Pick"); app.onNodeWithText("Pick").performClick()
        // The content-picker intent may be recorded on the activity or on the application, so both
        // are checked.
        app.waitForIdle(); assertEquals(android.content.Intent.ACTION_GET_CONTENT, (shadowOf(app.activity).nextStartedActivity ?: shadowOf(ctx).nextStartedActivity)?.action)
    }
}
