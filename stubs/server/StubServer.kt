// Stands in for the app's backend server (REST + signalling WebSocket): the HTTP routes, the
// WebSocket at "/", start/stop for tests, and main for a run of its own on 127.0.0.1. For the PayPal
// flow it also stands in for Braintree's gateway (client token, configuration, payment resource, nonce).
package com.galbetra.stub.server

import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.ApplicationCallPipeline
import io.ktor.server.application.call
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.ApplicationEngine
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.httpMethod
import io.ktor.server.request.path
import io.ktor.server.request.receiveText
import io.ktor.server.response.header
import io.ktor.server.response.respondText
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.patch
import io.ktor.server.routing.post
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.io.File
import java.time.Instant
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** Settings: stub.server.log (log file), stub.server.rates (rates file), stub.server.turn, stub.server.answer.ms. */
class StubServer(
    logPath: String = System.getProperty("stub.server.log", "target/stub-server.log"),
    ratesPath: String = System.getProperty("stub.server.rates", "stubs/server/rates.json"),
) {
    private val logFile = File(logPath)
    private val json = Json { encodeDefaults = true; explicitNulls = true }
    val store = Store(::log, json.decodeFromString<List<RateRow>>(File(ratesPath).readText()))
    private val signaler = Signaler(store, ::log, System.getProperty("stub.server.turn", "turn:127.0.0.1:3478"),
        java.lang.Long.getLong("stub.server.answer.ms", 1000L))
    private var engine: ApplicationEngine? = null
    var port = 0
        private set
    val baseUrl get() = "http://127.0.0.1:$port"

    @Synchronized fun log(line: String) {
        val l = "${Instant.now()} $line"
        println(l)
        runCatching { logFile.absoluteFile.parentFile.mkdirs(); logFile.appendText(l + "\n") }
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. Returns the bound port. */
    fun start(port: Int = 0): Int {
        val e = embeddedServer(CIO, port = port, host = "127.0.0.1") { module() }.start(wait = false)
        engine = e
        this.port = runBlocking { e.resolvedConnectors().first().port }
        log("stub server listening on $baseUrl")
        return this.port
    }

    fun stop() { engine?.stop(100, 1000); engine = null }

    /** Test hook: payments are declined unless a test approves them. */
    fun approvePayments(approve: Boolean) { store.approved = approve; log("payments ${if (approve) "approved" else "declined"}") }
    /** Test hook: no recharge card exists unless a test issues one (a code and an amount). */
    fun issueRechargeCard(code: String, amount: Float) { store.issueCard(code, amount.toBigDecimal()); log("recharge card $code issued: $amount") }
    /** Every push that FCM would carry, as (recipient number, data map), oldest first. */
    fun pushes(): List<Pair<String, Map<String, String>>> = store.pushes()
    fun pushesFor(number: String): List<Map<String, String>> = pushes().filter { it.first == number }.map { it.second }
    /** The last one-time code sent to this number (as written to the log). */
    fun otpFor(number: String): String? = store.otpFor(number)

    private suspend inline fun <reified T> ApplicationCall.ok(v: T, status: Int = 200) =
        respondText(json.encodeToString(v), ContentType.Application.Json, HttpStatusCode.fromValue(status))

    private suspend fun ApplicationCall.fail(e: ApiError) {
        if (e.status == 401) response.header(HttpHeaders.WWWAuthenticate, "Bearer realm=\"galbetra\"")
        ok(ErrorBody(e.name, e.message), e.status)
    }

    private suspend fun ApplicationCall.body(): JsonObject = Json.parseToJsonElement(receiveText()).jsonObject
    private fun ApplicationCall.me() = store.auth(request.headers[HttpHeaders.Authorization])

    private val history = listOf("shares" to setOf("share-sent", "share-received"), "recharges" to setOf("recharge"),
        "payments" to setOf("credit_card", "paypal", "google_pay"), "calls" to setOf("voice-call"))

    private fun Application.module() {
        install(WebSockets)
        intercept(ApplicationCallPipeline.Plugins) {
            val err = try { proceed(); null } catch (e: ApiError) { e } catch (e: CancellationException) { throw e }
            catch (e: IllegalArgumentException) { ApiError(400, "BadRequest", "The request is not valid") }
            catch (e: Exception) { log("error: $e"); ApiError(500, "ServiceUnavailable", "We are unable to complete your request") }
            if (err != null && !call.response.isCommitted) call.fail(err)
            log("${call.request.httpMethod.value} ${call.request.path()} -> ${call.response.status()?.value}")
        }
        routing {
            get("/nonce") { call.ok(store.issueNonce()) }
            post("/verify") { call.ok(store.verify(call.body())) }
            post("/signin") {
                val (status, b) = store.signin(call.body())
                if (b is LoginBody) call.ok(b, status) else call.ok(b as NonceBody, status)
            }
            post("/signup") { call.ok(store.signup(call.body())) }
            get("/me") { call.ok(store.profile(call.me())) }
            patch("/me") { call.ok(store.update(call.me(), call.body())) }
            delete("/me") { store.logout(call.request.headers[HttpHeaders.Authorization]); call.respondText("{}", ContentType.Application.Json) }
            get("/rates") { call.ok(store.rates.map { RateBody(it.countryId, it.country, it.rate) }) }
            get("/rates/{number}") {
                val n = call.parameters["number"]!!.trim().let { if (it.startsWith("+")) it else "+$it" }
                val r = store.rateFor(n) ?: throw ApiError(404, "NotFound", "There is no rate for $n")
                call.ok(RateBody(r.countryId, r.country, r.rate))
            }
            post("/shares") { call.ok(store.share(call.me(), call.body())) }
            post("/requests") { call.ok(store.request(call.me(), call.body())) }
            for ((path, types) in history) get("/me/$path") {
                val q = call.request.queryParameters
                call.ok(store.page(call.me(), types, q["offset"]?.toIntOrNull() ?: 0, q["limit"]?.toIntOrNull() ?: Int.MAX_VALUE))
            }
            post("/recharges") { call.ok(store.recharge(call.me(), call.body())) }
            post("/payments/init") {
                val b = call.body(); val r = store.paymentInit(call.me(), b)
                call.ok(if (b.optStr("paymentMethodType") == "paypal") r.copy(paymentSignature = clientToken(r.paymentSignature)) else r)
            }
            get("/braintree/configuration") { braintreeFingerprint(call.request.queryParameters["authorizationFingerprint"]); call.respondText(btConfig(), ContentType.Application.Json) }
            post("/braintree/v1/paypal_hermes/create_payment_resource") {
                val b = call.body(); val fp = braintreeFingerprint(b.optStr("authorizationFingerprint"))
                // The EC- token and the redirect URL are made here and point back at this server,
                // unlike Braintree, whose PayPal payment resource redirects to PayPal's own
                // checkout.
                val token = "EC-" + store.newNonce().filter { it.isLetterOrDigit() }.take(17).uppercase()
                checkouts[token] = fp
                log("paypal checkout $token: ${b.optStr("amount")} ${b.optStr("currency_iso_code")}")
                call.respondText(buildJsonObject { putJsonObject("paymentResource") { put("redirectUrl", "$baseUrl/paypal/checkout?token=$token") } }.toString(), ContentType.Application.Json, HttpStatusCode.Created)
            }
            post("/braintree/v1/payment_methods/paypal_accounts") {
                val b = call.body(); val fp = braintreeFingerprint(b.optStr("authorizationFingerprint"))
                val url = b["paypalAccount"]?.jsonObject?.get("response")?.jsonObject?.optStr("webURL").orEmpty()
                val token = Regex("[?&]token=([^&]+)").find(url)?.groupValues?.get(1)
                if (token == null || checkouts.remove(token) != fp) throw ApiError(422, "NotFound", "Unknown PayPal checkout")
                // Any checkout this server knows gets a random nonce and the same fixed payer
                // e-mail and name, unlike Braintree, which returns the details of the PayPal
                // account that approved the payment.
                call.respondText(buildJsonObject { putJsonArray("paypalAccounts") { addJsonObject {
                    put("nonce", UUID.randomUUID().toString()); put("type", "PayPalAccount")
                    putJsonObject("details") { put("email", "buyer@example.com"); putJsonObject("payerInfo") { put("firstName", "Pay"); put("lastName", "Pal") } }
                } } }.toString(), ContentType.Application.Json, HttpStatusCode.Created)
            }
            get("/paypal/checkout") { call.respondText(html("PayPal checkout", "Order ${call.request.queryParameters["token"]}"), ContentType.Text.Html) }
            post("/payments/credit-card") { call.ok(store.pay(call.me(), "credit_card", call.body())) }
            post("/payments/credit-card/{id}") { call.ok(store.pay(call.me(), "credit_card", call.body(), call.parameters["id"])) }
            post("/payments/paypal") { call.ok(store.pay(call.me(), "paypal", call.body())) }
            post("/payments/google-pay") { call.ok(store.pay(call.me(), "google_pay", call.body())) }
            get("/me/payment-methods") { call.ok(store.methods(call.me())) }
            post("/calls/init") { call.ok(store.openCall(call.me(), call.body())) }
            post("/calls/invite") { store.invite(call.me(), call.body()); call.respondText("{}", ContentType.Application.Json, HttpStatusCode.Created) }
            post("/me/friends") {
                call.me()
                call.ok(store.friends(Json.parseToJsonElement(call.receiveText()).jsonArray.map { it.jsonPrimitive.content }))
            }
            for ((path, page) in pages) get(path) { call.respondText(page, ContentType.Text.Html) }
            webSocket("/") { signaler.serve(this, call.request.queryParameters["token"]) }
            route("{...}") { handle { throw ApiError(404, "NotFound", "There is nothing at ${call.request.path()}") } }
        }
    }

    private val fingerprints = ConcurrentHashMap.newKeySet<String>()
    private val checkouts = ConcurrentHashMap<String, String>()
    private fun clientToken(fp: String): String { fingerprints += fp
        return Base64.getEncoder().encodeToString(buildJsonObject { put("configUrl", "$baseUrl/braintree/configuration"); put("authorizationFingerprint", fp) }.toString().toByteArray()) }
    private fun braintreeFingerprint(fp: String?) = fp?.takeIf { it in fingerprints } ?: throw ApiError(401, "Unauthorized", "Invalid authorization fingerprint")
    private fun btConfig() = buildJsonObject {
        put("clientApiUrl", "$baseUrl/braintree"); put("environment", "development"); put("merchantId", "galbetra")
        put("paypalEnabled", true); putJsonObject("paypal") { put("displayName", "Galbetra"); put("clientId", "galbetra"); put("environment", "offline"); put("currencyIsoCode", "USD") }
    }.toString()

    private fun html(title: String, vararg p: String) =
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1>" +
            p.joinToString("") { "<p>$it</p>" } + "</body></html>"

    private val pages = mapOf(
        "/terms-of-services" to html("Terms of Service",
            "By using Galbetra you agree to these terms.",
            "Calls to phone numbers are charged from your balance per started minute at the rate shown for the country.",
            "Credit you share is moved at once to the other account and can't be taken back."),
        "/privacy-policy" to html("Privacy Policy",
            "We keep your phone number, name and e-mail to run your account.",
            "Your contacts' numbers are sent only as SHA-256 hashes, to find which of them use Galbetra."),
        "/faq" to html("FAQ",
            "<b>How do I add credit?</b> Pay by card, PayPal or Google Pay from the Recharge screen.",
            "<b>How much does a call cost?</b> See Rates: each country has a price per minute.",
            "<b>Can I give credit to a friend?</b> Yes, share credit with any number that uses Galbetra."),
    )
}

fun main() {
    val server = StubServer()
    server.start(Integer.getInteger("stub.server.port", 8089))
    println(server.baseUrl)
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    Thread.currentThread().join()
}
