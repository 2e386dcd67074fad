// Stands in for the app's backend server (REST + signalling WebSocket): its accounts, codes,
// balances, histories, payments, calls and pushes, held in memory.
package com.galbetra.stub.server

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Keeps the server's state in memory and moves sign-in and payments through single-use nonces:
 * issueNonce, verify, signin and signup lead from an integrity token to a six-digit code and then
 * to a Bearer token that auth maps back to an Account. paymentInit stores a Pending payment under
 * a fresh nonce that pay consumes, crediting the balance only while approved is set. openCall and
 * invite hand out Tickets to a Room, and endCall drops them and charges an answered voice call per
 * started minute, capped at the balance. The public state-changing methods are synchronized on the
 * Store.
 */
class Account(val id: String, val number: String, var username: String, var email: String, var promoCode: String?, val countryId: String) {
    var balance: BigDecimal = BigDecimal.ZERO
    var notificationToken: String? = null
    val history = mutableListOf<Entry>()
    val methods = mutableListOf<MethodBody>()
}

class Room(val callId: String, val caller: String, val destination: String, val video: Boolean) {
    val members = LinkedHashMap<String, Peer>()
    @Volatile var answeredAt = 0L
    @Volatile var closed = false
}

class Ticket(val room: Room, val userID: String, val displayName: String)

fun JsonObject.str(k: String): String =
    (this[k] as? JsonPrimitive)?.takeIf { it !is kotlinx.serialization.json.JsonNull }?.content
        ?: throw ApiError(400, "BadRequest", "Missing field $k")

fun JsonObject.optStr(k: String): String? = runCatching { str(k) }.getOrNull()

fun JsonObject.amount(k: String): BigDecimal {
    val v = str(k).toBigDecimalOrNull() ?: throw ApiError(400, "BadRequest", "$k is not a number")
    if (v.signum() <= 0) throw ApiError(400, "InvalidAmount", "The amount must be more than 0")
    return v.setScale(2, RoundingMode.HALF_UP)
}

class Store(private val log: (String) -> Unit, val rates: List<RateRow>) {
    private val rnd = SecureRandom()
    private val key = ByteArray(32).also { rnd.nextBytes(it) }
    private val accounts = HashMap<String, Account>()
    private val tokens = HashMap<String, String>()
    private val integrityNonces = HashSet<String>()
    private class Otp(val number: String, val code: String)
    private val otps = HashMap<String, Otp>()
    private val lastOtp = HashMap<String, String>()
    private val signups = HashMap<String, String>()
    private class Pending(val number: String, val paymentId: String, val amount: BigDecimal)
    private val payments = HashMap<String, Pending>()
    private val requests = mutableListOf<Pair<String, ShareResult>>()
    private val pushes = mutableListOf<Pair<String, Map<String, String>>>()
    private val tickets = HashMap<String, Ticket>()
    private val rooms = HashMap<String, Room>()
    private val cards = HashMap<String, BigDecimal>()
    private val usedCards = HashSet<String>()
    @Volatile var approved = false

    fun newNonce(): String = ByteArray(24).also { rnd.nextBytes(it) }.let { Base64.getUrlEncoder().withoutPadding().encodeToString(it) }
    private fun uuid() = UUID.randomUUID().toString()
    private fun now() = System.currentTimeMillis()
    private fun hmac(s: String): String =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }.doFinal(s.toByteArray())
            .joinToString("") { "%02x".format(it) }

    /** The nonce that the Play Integrity stand-in's token carries, decoded back to the server's nonce. */
    private fun integrityNonce(token: String): String? = runCatching {
        val claims = Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(token.trim()))).jsonObject
        String(Base64.getUrlDecoder().decode(claims["nonce"]!!.jsonPrimitive.content))
    }.getOrNull()

    fun rateFor(number: String): RateRow? {
        val digits = number.trim().removePrefix("+")
        return rates.filter { digits.startsWith(it.callingCode) }.maxByOrNull { it.callingCode.length }
    }

    @Synchronized fun issueNonce() = NonceBody(newNonce().also { integrityNonces += it })

    @Synchronized fun verify(o: JsonObject): NonceBody {
        val nonce = o.str("verificationNonce")
        val number = o.str("customerNumber").trim()
        if (!number.matches(Regex("\\+[1-9][0-9]{6,14}"))) throw ApiError(400, "InvalidNumber", "$number is not a valid phone number")
        if (nonce !in integrityNonces || integrityNonce(o.str("verificationToken")) != nonce)
            throw ApiError(400, "IntegrityCheckFailed", "This device could not be verified")
        integrityNonces -= nonce
        val code = "%06d".format(rnd.nextInt(1_000_000))
        val otpNonce = newNonce()
        otps[otpNonce] = Otp(number, code)
        lastOtp[number] = code
        log("OTP for $number: $code")
        return NonceBody(otpNonce)
    }

    /** 200 with LoginBody for a known account, 201 with the sign-up NonceBody for a new number. */
    @Synchronized fun signin(o: JsonObject): Pair<Int, Any> {
        val nonce = o.str("verificationNonce")
        val otp = otps[nonce] ?: throw ApiError(400, "InvalidNonce", "This code has expired, ask for a new one")
        if (o.str("verificationCode").trim() != otp.code) throw ApiError(400, "InvalidCode", "The code you entered is not valid")
        otps -= nonce
        accounts[otp.number]?.let { log("sign-in ${it.number}"); return 200 to login(it) }
        val s = newNonce()
        signups[s] = otp.number
        return 201 to NonceBody(s)
    }

    @Synchronized fun signup(o: JsonObject): LoginBody {
        val number = signups.remove(o.str("verificationNonce"))
            ?: throw ApiError(400, "InvalidNonce", "Your sign-up has expired, verify your number again")
        val a = accounts.getOrPut(number) {
            Account(uuid(), number, o.optStr("username").orEmpty(), o.optStr("email").orEmpty(),
                o.optStr("promoCode")?.ifBlank { null }, rateFor(number)?.countryId.orEmpty())
        }
        log("sign-up ${a.number} (${a.username})")
        return login(a)
    }

    private fun login(a: Account): LoginBody {
        val token = newNonce()
        tokens[token] = a.number
        return LoginBody(a.id, a.number, a.balance.toDouble(), 0f, a.username, a.email, a.promoCode, a.countryId, hmac(token), token)
    }

    private fun token(header: String?) = header?.trim()?.takeIf { it.startsWith("Bearer ", true) }?.substring(7)?.trim()

    @Synchronized fun auth(header: String?): Account =
        tokens[token(header)]?.let { accounts[it] } ?: throw ApiError(401, "Unauthorized", "Please sign in again")

    @Synchronized fun logout(header: String?) { auth(header).also { tokens -= token(header)!!; log("sign-out ${it.number}") } }

    @Synchronized fun profile(a: Account) = ProfileBody(a.id, a.number, a.balance.toDouble(), 0f, a.username, a.email, a.promoCode, a.countryId)

    @Synchronized fun update(a: Account, o: JsonObject): ProfileBody {
        o.optStr("username")?.let { a.username = it }
        o.optStr("email")?.let { a.email = it }
        o.optStr("notificationToken")?.let { a.notificationToken = it }
        return profile(a)
    }

    private fun other(a: Account, number: String): Account {
        val to = accounts[number.trim()] ?: throw ApiError(404, "UnknownRecipient", "$number does not use Galbetra")
        if (to === a) throw ApiError(400, "InvalidRecipient", "You can't share credit with yourself")
        return to
    }

    @Synchronized fun share(a: Account, o: JsonObject): ShareResult {
        val to = other(a, o.str("number"))
        val amount = o.amount("amount")
        if (a.balance < amount) throw ApiError(400, "InsufficientBalance", "Your balance is too low to share $amount credits")
        a.balance -= amount
        to.balance += amount
        val id = uuid(); val date = now()
        a.history += Entry(id, date, amount.toFloat(), to.number, "share-sent", null)
        to.history += Entry(id, date, amount.toFloat(), a.number, "share-received", null)
        push(to.number, credit("credit-receive", id, date, amount, a.number))
        return ShareResult(id, amount.toFloat(), date, to.number)
    }

    @Synchronized fun request(a: Account, o: JsonObject): ShareResult {
        val to = other(a, o.str("number"))
        val amount = o.amount("amount")
        val r = ShareResult(uuid(), amount.toFloat(), now(), to.number)
        requests += a.number to r
        push(to.number, credit("credit-request", r.id, r.date, amount, a.number))
        return r
    }

    private fun credit(kind: String, id: String, date: Long, amount: BigDecimal, from: String) =
        mapOf("galbetra" to kind, "id" to id, "date" to "$date", "amount" to amount.toPlainString(), "remoteUserId" to from)

    @Synchronized fun page(a: Account, types: Set<String>, offset: Int, limit: Int): Page {
        val all = a.history.filter { it.type in types }.sortedByDescending { it.date }
        val data = all.drop(offset).take(limit)
        return Page(Meta(data.size, offset, all.size), data)
    }

    @Synchronized fun paymentInit(a: Account, o: JsonObject): PaymentInitBody {
        val id = o.str("paymentId")
        val amount = o.amount("amount")
        val nonce = newNonce()
        payments[nonce] = Pending(a.number, id, amount)
        log("payment $id init: ${o.optStr("paymentMethodType")} $amount ${o.optStr("currency")} for ${a.number}")
        return PaymentInitBody(id, hmac("$id|$amount|$nonce"), nonce)
    }

    /** kind: credit_card, paypal or google_pay; methodId: a saved method to charge. */
    @Synchronized fun pay(a: Account, kind: String, o: JsonObject, methodId: String? = null): PaymentBody {
        val nonce = o.str("verificationNonce")
        val p = payments[nonce]
        if (p == null || p.number != a.number || integrityNonce(o.str("verificationToken")) != nonce)
            throw ApiError(400, "IntegrityCheckFailed", "This payment could not be verified")
        payments -= nonce
        val method = methodId?.let { id -> a.methods.find { it.id == id } ?: throw ApiError(404, "NotFound", "This payment method is unknown") }
        if (!approved) {
            log("payment ${p.paymentId} declined ($kind)")
            throw ApiError(402, "PaymentDeclined", "Your payment was declined")
        }
        val amount = if (o.containsKey("amount")) o.amount("amount") else p.amount
        val card = if (kind == "credit_card" && method == null) cardOf(o.optStr("paymentData").orEmpty()) else null
        val name = method?.canonicalName ?: card?.first ?: if (kind == "paypal") "PayPal" else "Google Pay"
        a.balance += amount
        val date = now()
        a.history += Entry(p.paymentId, date, amount.toFloat(), name, kind, null)
        if (method == null && kind != "google_pay" && o["storeToVault"]?.jsonPrimitive?.booleanOrNull == true)
            a.methods += MethodBody(uuid(), kind, name, card?.second.orEmpty(), a.methods.isEmpty())
        log("payment ${p.paymentId} approved: $amount by $name for ${a.number}")
        return PaymentBody(p.paymentId, amount.toFloat(), date, name)
    }

    @Synchronized fun issueCard(code: String, amount: BigDecimal) { cards[code] = amount.setScale(2, RoundingMode.HALF_UP) }

    /** A recharge card that was issued is redeemed once; a used or unknown code is refused. */
    @Synchronized fun recharge(a: Account, o: JsonObject): RechargeBody {
        val code = o.str("card").trim()
        val amount = cards.remove(code) ?: run {
            log("recharge card $code refused for ${a.number}: ${if (code in usedCards) "already used" else "not issued"}")
            if (code in usedCards) throw ApiError(400, "UsedCard", "This recharge card has already been used")
            throw ApiError(400, "InvalidCard", "This recharge card is not valid")
        }
        usedCards += code
        a.balance += amount
        val r = RechargeBody(uuid(), amount.toFloat(), now(), code)
        a.history += Entry(r.id, r.date, r.amount, code, "recharge", null)
        log("recharge card $code redeemed: $amount for ${a.number}")
        return r
    }

    /** Brand and last 4 digits from the CyberSource blob (Base64 of fields joined by '|'). */
    private fun cardOf(data: String): Pair<String, String> {
        val text = runCatching { String(Base64.getDecoder().decode(data.trim())) }.getOrDefault(data)
        val pan = text.split('|').firstOrNull { it.matches(Regex("\\d{12,19}")) } ?: return "Card" to ""
        val brand = when {
            pan.startsWith("4") -> "Visa"
            pan.startsWith("34") || pan.startsWith("37") -> "American Express"
            pan[0] == '5' || pan[0] == '2' -> "Mastercard"
            else -> "Card"
        }
        return "$brand ****${pan.takeLast(4)}" to pan.takeLast(4)
    }

    @Synchronized fun methods(a: Account) = a.methods.toList()

    @Synchronized fun friends(hashes: List<String>): List<FriendBody> {
        val wanted = hashes.map { it.lowercase() }.toSet()
        return accounts.keys.filter { sha256(it) in wanted }.map { FriendBody(it, null) }
    }

    private fun sha256(s: String) = MessageDigest.getInstance("SHA-256").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    @Synchronized fun push(number: String, data: Map<String, String>) {
        pushes += number to data
        log("PUSH to $number (fcm ${accounts[number]?.notificationToken}): $data")
    }

    @Synchronized fun pushes() = pushes.toList()
    @Synchronized fun otpFor(number: String) = lastOtp[number]

    @Synchronized fun openCall(a: Account, o: JsonObject): CallBody {
        val dest = o.str("destination").trim()
        val video = o["hasVideo"]?.jsonPrimitive?.booleanOrNull == true
        if (!video && rateFor(dest) == null) throw ApiError(400, "UnsupportedDestination", "Calls to $dest are not available")
        val room = Room(uuid(), a.number, dest, video)
        rooms[room.callId] = room
        val token = newNonce()
        tickets[token] = Ticket(room, a.number, a.username)
        log("call ${room.callId} opened by ${a.number} to $dest (${if (video) "video" else "voice"}, ${o.optStr("lang")})")
        return CallBody(room.callId, token)
    }

    @Synchronized fun invite(a: Account, o: JsonObject) {
        val room = rooms[o.str("callId")]?.takeIf { it.caller == a.number && !it.closed }
            ?: throw ApiError(404, "NotFound", "This call has ended")
        val callee = accounts[o.str("callee").trim()] ?: throw ApiError(404, "UnknownRecipient", "${o.str("callee")} does not use Galbetra")
        val token = newNonce()
        tickets[token] = Ticket(room, callee.number, callee.username)
        push(callee.number, mapOf("galbetra" to "video", "callId" to room.callId, "callToken" to token, "caller" to a.number, "type" to "offer"))
    }

    @Synchronized fun ticket(token: String?) = tickets[token]

    /** Ends a room; a voice call that was answered is charged per started minute, up to the balance. */
    @Synchronized fun endCall(room: Room) {
        tickets.values.removeIf { it.room === room }
        rooms -= room.callId
        val a = accounts[room.caller] ?: return
        if (room.video || room.answeredAt == 0L) return
        val seconds = (now() - room.answeredAt) / 1000
        val minutes = seconds / 60 + 1
        val cost = (rateFor(room.destination)!!.rate.toString().toBigDecimal() * minutes.toBigDecimal()).setScale(2, RoundingMode.HALF_UP).min(a.balance)
        a.balance -= cost
        a.history += Entry(room.callId, room.answeredAt, cost.toFloat(), room.destination, "voice-call", "$seconds")
        log("call ${room.callId} to ${room.destination}: ${seconds}s, charged $cost to ${a.number}")
    }
}
