// Stand-in for the ThreatMetrix device-profiling SDK (com.threatmetrix.TrustDefender.RL,
// proprietary): init keeps the config; profile answers asynchronously through the notifier with
// the session id it was given (or a generated one), status TMX_OK once initialised.
package com.threatmetrix.TrustDefender.RL

import android.content.Context
import java.util.UUID
import java.util.concurrent.Executors

class TMXConfig {
    internal var orgId: String? = null
    internal var fpServer: String? = null
    internal var context: Context? = null
    fun setOrgId(orgId: String) = apply { this.orgId = orgId }
    fun setFPServer(fpServer: String) = apply { this.fpServer = fpServer }
    fun setContext(context: Context) = apply { this.context = context.applicationContext ?: context }
}

class TMXProfilingOptions {
    internal var attributes: List<String> = emptyList()
    internal var sessionId: String? = null
    fun setCustomAttributes(attributes: List<String>) = apply { this.attributes = attributes }
    fun setSessionID(sessionID: String) = apply { sessionId = sessionID }
}

enum class TMXStatusCode(val desc: String) { TMX_OK("Okay"), TMX_NotYet("Profiling not initialised") }

class TMXResult internal constructor(val sessionID: String, val status: TMXStatusCode)

fun interface TMXEndNotifier {
    fun complete(result: TMXResult)
}

class TMXProfiling private constructor() {
    @Volatile private var config: TMXConfig? = null
    private val exec = Executors.newSingleThreadExecutor { Thread(it, "tmx-profiling").apply { isDaemon = true } }

    fun init(config: TMXConfig) {
        require(!config.orgId.isNullOrBlank()) { "Org id is required" }
        requireNotNull(config.context) { "Context is required" }
        this.config = config
    }

    fun profile(options: TMXProfilingOptions, notifier: TMXEndNotifier) {
        val session = options.sessionId ?: UUID.randomUUID().toString().replace("-", "")
        val status = if (config != null) TMXStatusCode.TMX_OK else TMXStatusCode.TMX_NotYet
        // No device data is collected or sent to the fingerprint server here; the notifier only
        // gets the session id and a status, unlike the ThreatMetrix SDK, which profiles the device
        // before it reports.
        exec.execute { notifier.complete(TMXResult(session, status)) }
    }

    companion object {
        private val shared = TMXProfiling()
        @JvmStatic fun getInstance() = shared
    }
}
