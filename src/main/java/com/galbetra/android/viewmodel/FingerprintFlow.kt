/*
 * Runs one device-profiling session and reports its outcome into the enclosing producer's channel.
 * A fresh UUID plus the merchant id forms the profiling session. The profiling call is started
 * with a completion notifier, which sends either a success carrying the bare UUID or a user-facing
 * failure message.
 */
package com.galbetra.android.viewmodel

import android.util.Log

import com.galbetra.android.utils.Config
import com.galbetra.shared.data.ResultUI
import com.threatmetrix.TrustDefender.RL.TMXEndNotifier
import com.threatmetrix.TrustDefender.RL.TMXProfiling
import com.threatmetrix.TrustDefender.RL.TMXProfilingOptions
import com.threatmetrix.TrustDefender.RL.TMXStatusCode

import java.util.UUID

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun ProducerScope<ResultUI<String>>.fingerprintFlow() {
    val sessionId = UUID.randomUUID().toString()
    // The profiling session is prefixed with the merchant id; the bare UUID is what gets emitted
    val sessionID = "${Config.CS_MERCHANT_ID}${sessionId}"
    val profilingOptions = TMXProfilingOptions()
        .setCustomAttributes(listOf("customerNumber", "paymentId", "amount", "device"))
        .setSessionID(sessionID)

    // The notifier runs when profiling ends; only TMX_OK yields success, and any other status
    // sends the same failure text.
    val notifier = TMXEndNotifier { result ->
        val session: String = result.sessionID
        val status: TMXStatusCode = result.status
        Log.d("PaymentViewModel", "complete: status.desc [${status.desc}] [${session}]")
        when (status) {
            TMXStatusCode.TMX_OK -> {
                trySend(ResultUI.success(sessionId))
            }

            else -> {
                trySend(
                    ResultUI.failure(
                        "Unable to continue your payment. Try again later"
                    )
                )

            }
        }
    }

    TMXProfiling.getInstance().profile(profilingOptions, notifier)


    // Suspends until the channel is closed, so the producer stays open long enough for the
    // asynchronous notifier to send into it.
    awaitClose()
}
