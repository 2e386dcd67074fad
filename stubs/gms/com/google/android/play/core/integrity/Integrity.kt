// Stand-in for Google Play Integrity (Play services on the device). The token is the URL-safe
// Base64, without padding, of the UTF-8 JSON {"nonce":"<nonce as passed to setNonce>"}, which the
// server stand-in checks against the nonce it issued.
package com.google.android.play.core.integrity

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.Base64
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

object IntegrityManagerFactory {
    @JvmStatic fun create(context: Context) = IntegrityManager(context.applicationContext ?: context)
}

class IntegrityManager internal constructor(val context: Context) {
    fun requestIntegrityToken(request: IntegrityTokenRequest): Task<IntegrityTokenResponse> {
        val nonce = request.nonce
        // Any length passes; Play Integrity refuses nonces under 16 or over 500 bytes once
        // decoded.
        if (nonce.isEmpty() || !nonce.all { it.isLetterOrDigit() && it.code < 128 || it in "-_=" })
            return Tasks.forException(IllegalArgumentException("Nonce is not URL-safe Base64: $nonce"))
        val json = buildJsonObject { put("nonce", nonce) }.toString()
        // Readable and unsigned, where real tokens are encrypted and signed.
        return Tasks.forResult(IntegrityTokenResponse(Base64.getUrlEncoder().withoutPadding().encodeToString(json.toByteArray(Charsets.UTF_8))))
    }
}

class IntegrityTokenRequest private constructor(val nonce: String) {
    class Builder internal constructor() {
        private var nonce: String? = null
        fun setNonce(nonce: String) = apply { this.nonce = nonce }
        fun build() = IntegrityTokenRequest(checkNotNull(nonce) { "Missing nonce" })
    }
    companion object { @JvmStatic fun builder() = Builder() }
}

class IntegrityTokenResponse internal constructor(private val token: String) {
    fun token() = token
}
