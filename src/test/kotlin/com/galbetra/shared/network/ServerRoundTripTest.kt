/*
 * Calls the app's RestApi and WsApi against the test server. The tests cover sign-up then sign-in,
 * sharing credit with balances, histories and a push, card payments declined until approved, a
 * refused recharge card, and an error body reaching ErrorResult. A last test follows a voice
 * call's signalling over the WebSocket. Each test runs in runBlocking and unwraps results with
 * ok(), and authenticated calls act for the account whose auth backend.profiles holds, so a test
 * switches user by saving that user's login through saveAuth.
 */
package com.galbetra.shared.network

import android.util.Base64
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galbetra.shared.data.Address
import com.galbetra.shared.data.ApiResponse
import com.galbetra.shared.data.Auth
import com.galbetra.shared.data.ErrorResult
import com.galbetra.shared.data.PaymentMethodType
import com.galbetra.shared.data.ResultApi
import com.galbetra.shared.data.WSSignalerRequest
import com.galbetra.shared.data.WSSignalerResponse
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.ExperimentalSerializationApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import com.galbetra.android.TestBackend
import org.junit.Test
import org.junit.runner.RunWith

/** The app's RestApi and WsApi against the server stand-in, in-process on 127.0.0.1. */
@OptIn(ExperimentalSerializationApi::class)
@RunWith(AndroidJUnit4::class)
class ServerRoundTripTest {
    @get:Rule val backend = TestBackend()
    private val server get() = backend.server
    private val ann = "+15550100001"
    private val bob = "+15550100002"

    private fun <T> ResultApi<T>.ok(): T = with(backend) { ok() }
    private fun api() = backend.api()
    private fun signUp(phone: String, name: String) = backend.signUp(phone, name)
    /**
     * The save must report success, and the !! requires the login response to carry a signature.
     */
    private suspend fun saveAuth(r: ApiResponse.LoginResponse) =
        assertTrue(backend.profiles.save(Auth(r.customerNumber, r.authorizationToken, r.authorizationSignature!!, false)))

    /**
     * Uses a fresh payment id on every call with storeToVault false. The raw result is returned so
     * a test can assert a decline instead of unwrapping it.
     */
    private suspend fun payCard(amount: Float): ResultApi<ApiResponse.PaymentResponse> {
        val init = api().fetchNoncePayment(UUID.randomUUID().toString(), PaymentMethodType.CREDIT_CARD.value, amount).ok()
        val blob = Base64.encodeToString("4111111111111111|12|2030".toByteArray(), Base64.NO_WRAP)
        return api().payCreditCard(init.paymentId, blob, "req-1", init.paymentSignature, "session-1", false,
            Address(firstName = "Ann"), init.verificationNonce, backend.integrityToken(init.verificationNonce))
    }

    @Test
    fun signUpThenSignInWithANewCode() = runBlocking {
        val first = signUp(ann, "Ann")
        assertEquals(ann, first.customerNumber)
        // A known number must sign in rather than sign up, so the sign-up part is null and the
        // customer id matches the one from the first sign-up.
        val (login, signUp) = backend.verify(ann)
        assertNull(signUp)
        assertEquals(first.customerId, login!!.customerId)
        saveAuth(login)
        assertEquals("Ann", api().validateCredentials(ann).ok().username)
    }

    @Test
    fun shareMovesCreditAndPushesToTheRecipient() = runBlocking {
        val b = signUp(bob, "Bob")
        signUp(ann, "Ann")
        server.approvePayments(true)
        payCard(10f).ok()
        // Ten credits were paid in and 2.5 is shared, so the sender is left with 7.5 and the
        // recipient gets 2.5.
        val sent = api().shareCredit(bob, 2.5f).ok()
        assertEquals(7.5, api().validateCredentials(ann).ok().balance, 0.0)
        assertEquals(listOf("share-sent" to bob), api().fetchShares().ok().data.map { it.type to it.detail })
        saveAuth(b)
        assertEquals(2.5, api().validateCredentials(bob).ok().balance, 0.0)
        assertEquals(listOf("share-received" to ann), api().fetchShares().ok().data.map { it.type to it.detail })
        val push = server.pushesFor(bob).single()
        // The server sends amounts with two decimals, so 2.5 arrives as "2.50", and the push id is
        // the share's id.
        assertEquals(listOf("credit-receive", sent.id, "2.50", ann), listOf("galbetra", "id", "amount", "remoteUserId").map { push[it] })
    }

    @Test
    fun paymentDeclinedUntilApproved() = runBlocking {
        signUp(ann, "Ann")
        // The decline arrives as the error body's name and message, and the balance stays at 0.
        assertEquals(ResultApi.Error(ErrorResult("PaymentDeclined", "Your payment was declined")), payCard(5f))
        assertEquals(0.0, api().validateCredentials(ann).ok().balance, 0.0)
        server.approvePayments(true)
        assertEquals("Visa ****1111", payCard(5f).ok().canonicalName)
        assertEquals(5.0, api().validateCredentials(ann).ok().balance, 0.0)
    }

    @Test
    fun rechargeCardRefused() = runBlocking {
        signUp(ann, "Ann")
        assertEquals(ResultApi.Error(ErrorResult("InvalidCard", "This recharge card is not valid")), api().loadCard("1234567890"))
    }

    @Test
    fun voiceCallSignallingToAnswerAndHangUp() = runBlocking {
        signUp(ann, "Ann")
        val dest = "+15550100099"
        val call = api().fetchNonceCall(dest, false, "en-US", true).ok()
        // The channel is unlimited so onMessage never blocks or drops a frame. The deferred gets
        // the close code, or the failure, which makes await throw.
        val got = Channel<WSSignalerResponse>(Channel.UNLIMITED)
        val closed = CompletableDeferred<Int>()
        val ws = WsApi(profileRepository = backend.profiles)
        val listener = object : WsListener {
            override fun onOpen() {}
            override fun onMessage(msg: WSSignalerResponse) { got.trySend(msg) }
            override fun onClosed(code: Int, reason: String) { closed.complete(code) }
            override fun onFailure(t: Throwable) { closed.completeExceptionally(t) }
        }
        // The frames must arrive in this order: Identity for the caller, then Members holding the
        // destination. After the offer come State ringing, an Sdp answer that must repeat the
        // offer's audio line, and State answer; after the hangup message comes a Closed frame. The
        // 20 s timeout bounds every receive.
        withTimeout(20_000) {
            ws.openSocket(call.callToken, listener)
            assertEquals(ann, (got.receive() as WSSignalerResponse.Identity).userID)
            assertEquals(listOf(dest), (got.receive() as WSSignalerResponse.Members).members.map { it.userID })
            val offer = "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:0\r\na=rtpmap:111 opus/48000/2\r\na=sendrecv\r\n"
            ws.sendMessage(WSSignalerRequest.Sdp(destID = "callee", sdp = offer, type = "offer"))
            assertEquals("ringing", (got.receive() as WSSignalerResponse.State).state)
            val answer = got.receive() as WSSignalerResponse.Sdp
            assertEquals("answer", answer.type)
            assertTrue(answer.sdp.contains("m=audio 9 UDP/TLS/RTP/SAVPF 111"))
            assertEquals("answer", (got.receive() as WSSignalerResponse.State).state)
            ws.sendMessage(WSSignalerRequest.CustomMessage(userID = dest, msg = "hangup"))
            assertEquals("hangup", (got.receive() as WSSignalerResponse.Closed).reason)
            ws.closeSocket(200, "OK")
            assertEquals(200, closed.await())
        }
    }

    @Test
    fun errorBodyMessageReachesTheApp() = runBlocking {
        signUp(ann, "Ann")
        // Bob never signed up in this test, so the server's UnknownRecipient name and message must
        // reach the app word for word.
        assertEquals(ResultApi.Error(ErrorResult("UnknownRecipient", "$bob does not use Galbetra")), api().shareCredit(bob, 1f))
    }
}
