/*
 * Runs HomeActivity under Compose UI tests against the test server to check how credit is bought.
 * The tests cover saved cards on the pay screen, the new-card form's checks, and declined card,
 * saved-card and PayPal payments. They also cover Google Play purchases that only pay once
 * approved, a recharge card redeemed once, and an approved card payment reaching the balance and
 * transactions. The backend rule has the lower order, so it wraps the compose rule: it is set up
 * before it and torn down after it. Payments are declined until a test calls
 * approvePayments(true).
 */
package com.galbetra.android

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Base64
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.platform.app.InstrumentationRegistry
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.android.billingclient.api.BillingTestHooks
import com.galbetra.android.ui.HomeActivity
import com.galbetra.shared.data.Address
import com.galbetra.shared.data.PaymentMethodType
import com.galbetra.shared.data.TransactionType
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class PaymentsTest {
    @get:Rule(order = 0) val backend = TestBackend()
    @get:Rule(order = 1) val ui = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<App>()

    @Before fun work() = WorkManagerTestInitHelper.initializeTestWorkManager(app,
        Configuration.Builder().setExecutor(SynchronousExecutor()).build())

    /**
     * Waits for any node whose text contains text. On a timeout or any other failure it prints the
     * whole semantics tree and then rethrows, so the test still fails.
     */
    private fun seen(text: String, ms: Long = 10_000) = try {
        ui.waitUntil(ms) { ui.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: Throwable) { println(ui.onAllNodes(isRoot()).printToString(99)); throw e }

    /** Launches the app, signed in, on the More tab. */
    private fun openMore() = ActivityScenario.launch(HomeActivity::class.java).also {
        val tabs = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)
        // Waits until all five tabs are composed, then clicks index 4, which is the fifth and last
        // tab.
        ui.waitUntil(10_000) { ui.onAllNodes(tabs).fetchSemanticsNodes().size == 5 }
        ui.onAllNodes(tabs)[4].performClick()
    }

    /** Signs up (with a saved card if asked), launches the app and goes More -> "Buy [amount]" (goPay). */
    private fun openPay(amount: Int = 100, savedCard: Boolean = false): ActivityScenario<HomeActivity> {
        backend.signUp("+15550100001")
        if (savedCard) saveCard()
        return openMore().also {
            // In "Amount: $$amount" the first $ is literal, so for the default amount this waits
            // for "Amount: $100".
            seen("Buy $amount"); ui.onNodeWithText("Buy $amount").performClick()
            seen("Amount: $$amount")
        }
    }

    /** A card the server saves through an approved card payment with storeToVault. */
    private fun saveCard() = with(backend) { runBlocking {
        // Approval is on only for this payment, so the card gets vaulted. It is turned off again
        // afterwards, so the payment the test then makes is declined.
        server.approvePayments(true)
        val init = api().fetchNoncePayment(UUID.randomUUID().toString(), PaymentMethodType.CREDIT_CARD.value, 5f).ok()
        // The card data is number|month|year in Base64 with no line breaks. The server reads the
        // brand and the last four digits, 1111, from it, which gives "Visa ****1111".
        val blob = Base64.encodeToString("4111111111111111|12|2030".toByteArray(), Base64.NO_WRAP)
        // The true argument asks the server to vault the card. The integrity token is built from
        // this payment's verification nonce, and the server checks that it carries it.
        api().payCreditCard(init.paymentId, blob, "req-1", init.paymentSignature, "session-1", true,
            Address(firstName = "Ann"), init.verificationNonce, integrityToken(init.verificationNonce)).ok()
        server.approvePayments(false)
    } }

    private fun type(label: String, text: String) = ui.onNodeWithText(label).performScrollTo().performTextReplacement(text)

    /** New credit card -> card form (checks refused) -> billing address -> process. */
    private fun payNewCard(checks: Boolean) {
        ui.onNodeWithText("New credit card").performClick()
        seen("Make Payment")
        val pay = ui.onNodeWithText("Make Payment")
        if (checks) {
            // Each check below makes one field bad while the others are valid, and the button must
            // stay disabled each time. The bad fields are a card number one digit off the accepted
            // one, month 13, year 2020 and a two-digit CVV.
            type("Card", "4111111111111112"); type("Month", "12"); type("Year", "2030"); type("CVV", "123")
            pay.assertIsNotEnabled()
            type("Card", "4111111111111111"); type("Month", "13"); pay.assertIsNotEnabled()
            type("Month", "12"); type("Year", "2020"); pay.assertIsNotEnabled()
            type("Year", "2030"); type("CVV", "12"); pay.assertIsNotEnabled()
        } else { type("Card", "4111111111111111"); type("Month", "12"); type("Year", "2030") }
        type("CVV", "123")
        pay.assertIsEnabled().performClick()
        seen("Zip code")
        listOf("First name" to "Ann", "Last name" to "Lee", "City" to "Austin", "State" to "TX",
            "Address" to "1 Main St", "Zip code" to "73301").forEach { (l, v) -> type(l, v) }
        ui.onNodeWithText("Buy").performScrollTo().performClick()
    }

    @Test fun payScreenListsSavedWallets() {
        openPay(savedCard = true).use { seen("Visa ****1111") }
    }

    /**
     * Approval is never given here, so the server declines the payment and logs the decline with
     * the credit_card kind.
     */
    @Test fun newCardIsCheckedAndDeclined() {
        openPay().use {
            payNewCard(checks = true)
            seen("Your payment was declined")
            assertTrue(backend.log.readText().contains("declined (credit_card)"))
        }
    }

    /**
     * saveCard turned approval off again, so charging the vaulted card is declined.
     */
    @Test fun savedCardIsDeclined() {
        openPay(savedCard = true).use {
            seen("Visa ****1111"); ui.onNodeWithText("Visa ****1111").performClick()
            seen("Your payment was declined")
        }
    }

    @Test fun payPalStartsBrowserSwitchAndReturns() {
        openPay().let { s -> // not closed: after the browser switch, closing the scenario never reaches DESTROYED
            ui.onNodeWithText("Continue").performClick()
            var started: Intent? = null
            // The shadow returns null until the app has started an activity, so the check repeats
            // until the browser intent shows up.
            ui.waitUntil(10_000) { s.onActivity { started = shadowOf(it).nextStartedActivity }; started != null }
            val url = started!!.data.toString()
            assertEquals(Intent.ACTION_VIEW, started!!.action)
            assertTrue(url, url.startsWith("${backend.server.baseUrl}/paypal/checkout?token=EC-"))
            // Delivers the browser's return to the activity as a new intent on the app's braintree
            // scheme. It reuses the token from the checkout URL and adds a PayerID, and since
            // payments are not approved the result is a decline.
            s.onActivity { a -> InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(a, Intent(Intent.ACTION_VIEW,
                Uri.parse("${a.packageName}.braintree://onetouch/v1/success?token=${Uri.parse(url).getQueryParameter("token")}&PayerID=P1"))) }
            seen("Your payment was declined")
            assertTrue(backend.log.readText().contains("declined (paypal)"))
        }
    }

    @Test fun googlePlayIsUnpaidUnlessApproved() {
        openPay().use {
            ui.onNodeWithText("Google Pay").performScrollTo().performClick()
            seen("Cancel")
            // The first purchase was not approved, so the app must not have called the server's
            // Google Pay endpoint at all.
            assertTrue(!backend.log.readText().contains("/payments/google-pay"))
            // Both the billing purchase and the server must approve before the second attempt adds
            // a GOOGLE_PAY transaction and a positive balance, and each poll idles the main looper
            // so that work can finish.
            BillingTestHooks.approveNextPurchase(); backend.server.approvePayments(true)
            ui.onNodeWithText("Google Pay").performScrollTo().performClick()
            ui.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); runBlocking { app.transactionRepository.getAll().first() }.any { it.type == TransactionType.GOOGLE_PAY } }
            ui.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); runBlocking { app.profileRepository.readProfile().first()!!.balance.signum() > 0 } }
        }
    }

    @Test fun rechargeCardIsRedeemedOnce() {
        backend.signUp("+15550100001"); backend.server.issueRechargeCard("123456789", 25f)
        openMore().use {
            seen("Recharge"); ui.onNodeWithText("Recharge").performScrollTo().performClick()
            seen("Calling card number")
            val redeem = { type("Calling card number", "123456789"); ui.onNodeWithText("Redeem").performClick() }
            redeem(); seen("You successfully loaded 25.0 cdt")
            assertEquals(25.0, with(backend) { runBlocking { api().validateCredentials("+15550100001").ok() } }.balance, 0.0)
            redeem(); seen("This recharge card has already been used")
            it.onActivity { a -> a.onBackPressedDispatcher.onBackPressed() }
            // The leading space keeps a longer amount ending in 25.00, such as 125.00 cdt, from
            // matching.
            seen(" 25.00 cdt")
            ui.onNodeWithText("Transactions").performScrollTo().performClick()
            seen("Recharge card")
        }
    }

    @Test fun approvedCardPaymentCreditsBalanceAndTransaction() {
        openPay().use {
            backend.server.approvePayments(true)
            payNewCard(checks = false)
            seen("You successfully reloaded 100")
            ui.waitUntil(10_000) { runBlocking { app.profileRepository.readProfile().first()?.balance?.toDouble() == 100.0 } }
            // single() also proves that the approved payment made exactly one transaction.
            val t = runBlocking { app.transactionRepository.getAll().first() }.single()
            assertEquals(TransactionType.CREDIT_CARD, t.type)
            assertEquals(100.0, t.amount, 0.001)
        }
    }
}
