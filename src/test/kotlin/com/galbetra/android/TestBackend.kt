/*
 * A JUnit rule that gives each test a fresh in-process StubServer and points the app at it through
 * system properties, then tears it down. before() also clears the process-wide DataStore
 * instances, so every test starts with empty stored settings and profiles. after() ends any
 * running call before it stops the server. The helpers chain the app's own RestApi calls: verify
 * runs nonce, OTP and login; signUp builds on verify and stores the account; credit pays with a
 * card. Helpers that need a signed-in account must follow signUp.
 */
package com.galbetra.android

import android.content.Context
import android.os.Looper
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import com.galbetra.shared.data.Address
import com.galbetra.shared.data.ApiResponse
import com.galbetra.shared.data.Auth
import com.galbetra.shared.data.PaymentMethodType
import com.galbetra.shared.data.Profile
import com.galbetra.shared.data.ResultApi
import com.galbetra.shared.db.ProfileRepository
import com.galbetra.shared.network.RestApi
import com.galbetra.stub.server.StubServer
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityTokenRequest
import java.io.File
import java.math.BigDecimal
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * The server stand-in for a test: started in-process on 127.0.0.1, the app pointed at it through
 * its settings, and accounts made through the app's own RestApi.
 */
class TestBackend : ExternalResource() {
    /**
     * Assigned in before(), so it must not be read before the rule has run.
     */
    lateinit var server: StubServer
    /**
     * One log file per rule instance, deleted at JVM exit; tests read the server's OTP lines from
     * it.
     */
    val log: File = File.createTempFile("stub-server", ".log").apply { deleteOnExit() }
    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    /**
     * A new ProfileRepository on every read, each over the same application context.
     */
    val profiles get() = ProfileRepository(context)

    override fun before() {
        // preferencesDataStore keeps the first test's DataStore for the whole JVM: each test starts from its own files.
        for (c in listOf("ProfileRepositoryKt", "SettingRepositoryKt")) Class.forName("com.galbetra.shared.db.$c")
            .getDeclaredField("dataStore\$delegate").apply { isAccessible = true }.get(null)
            .let { d -> d.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(d, null) }
        // Cleared again in after(), together with the two URLs.
        System.setProperty("stub.server.answer.ms", "50")
        // No port is given here, unlike the start command, so several test classes do not depend
        // on a fixed port.
        server = StubServer(logPath = log.path).apply { start() }
        System.setProperty("galbetra.api.url", server.baseUrl)
        System.setProperty("galbetra.ws.url", server.baseUrl.replace("http://", "ws://"))
    }

    /**
     * Teardown order: hang up, cancel the call worker and wait for it, then let the main looper
     * run for up to 5 s until App's call is null; only then stop the server and clear the
     * properties.
     */
    override fun after() {
        // A call left running (WorkManager's threads outlive the test) would reach the next test's App.
        runCatching { App.instance.call.value?.hangup() }
        runCatching { WorkManager.getInstance(context).cancelUniqueWork("call-worker").result.get() }
        val end = System.currentTimeMillis() + 5_000
        while (App.instance.call.value != null && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        server.stop()
        listOf("galbetra.api.url", "galbetra.ws.url", "stub.server.answer.ms").forEach { System.clearProperty(it) }
    }

    /**
     * Turns any non-Success result, including a Success with null data, into an AssertionError
     * that prints the result.
     */
    fun <T> ResultApi<T>.ok(): T = (this as? ResultApi.Success)?.data ?: throw AssertionError("not a success: $this")
    /**
     * A fresh RestApi on each call, reading its Auth from the current profiles.
     */
    fun api() = RestApi(profileRepository = profiles)

    /** The Play Integrity stand-in's token over a server nonce, encoded as the app encodes it. */
    fun integrityToken(nonce: String): String {
        val task = IntegrityManagerFactory.create(context).requestIntegrityToken(IntegrityTokenRequest.builder()
            .setNonce(Base64.encodeToString(nonce.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)).build())
        // The main looper must be idled so that the task has finished before its result is read.
        shadowOf(Looper.getMainLooper()).idle()
        return task.result.token()
    }

    /** GET /nonce, POST /verify, the code from the server's log, POST /signin. */
    suspend fun verify(phone: String): Pair<ApiResponse.LoginResponse?, ApiResponse.NonceResponse?> {
        // Each call feeds the next: the registration nonce, then the OTP nonce, then the code the
        // server recorded for the phone.
        val nonce = api().fetchNonceRegistration().ok().nonce
        val otpNonce = api().sendOTP(phone, nonce, integrityToken(nonce), "sms").ok().nonce
        // Exactly one side of the pair is filled: the login for a known number, the sign-up nonce
        // for a new one.
        return api().login(otpNonce, server.otpFor(phone)!!, "").ok()
    }

    /** Signs [phone] up and stores its Profile and Auth, as StartViewModel does: the app is signed in. */
    fun signUp(phone: String, name: String = "Ann", promo: String = ""): ApiResponse.LoginResponse = runBlocking {
        // Requires a number with no account yet, since only then is the sign-up half non-null.
        val signUp = verify(phone).second!!
        api().signUp(signUp.nonce, "", name, "${name.lowercase()}@example.com", promo).ok().also { r ->
            profiles.save(Profile(r.customerId, r.customerNumber, r.username, r.email, r.promoCode ?: "", r.countryId, BigDecimal(r.balance.toDouble())))
            // Fails with a null-pointer error if the sign-up response has no signature.
            profiles.save(Auth(r.customerNumber, r.authorizationToken, r.authorizationSignature!!, false))
        }
    }

    /** Credits the signed-in account through an approved card payment; payments are declined again after. */
    fun credit(amount: Float) = runBlocking {
        // Payments are approved only for the length of this call and declined again once the card
        // payment succeeds.
        server.approvePayments(true)
        val init = api().fetchNoncePayment(UUID.randomUUID().toString(), PaymentMethodType.CREDIT_CARD.value, amount).ok()
        val blob = Base64.encodeToString("4111111111111111|12|2030".toByteArray(), Base64.NO_WRAP)
        api().payCreditCard(init.paymentId, blob, "req-1", init.paymentSignature, "session-1", false,
            Address(firstName = "Ann"), init.verificationNonce, integrityToken(init.verificationNonce)).ok()
        server.approvePayments(false)
    }
}
