/*
 * Models notification payloads as a closed set of three serializable cases; the parent type goes
 * through CustomSerializer, while each case has its own generated serializer.
 */
package com.galbetra.shared.data

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable(with = CustomSerializer::class)
sealed class NotificationData {
    /**
     * Every case overrides this, and only ConnectVideo gives it a default, "video".
     */
    abstract val galbetra: String

    @Serializable
    data class ConnectVideo(
        override val galbetra: String = "video",
        val callId: String,
        val callToken: String,
        val caller: String,
        val type: String
    ) : NotificationData()

    @Serializable
    data class CreditRequest(
        override val galbetra: String,
        val id: String,
        val date: Instant,
        val amount: Float,
        val remoteUserId: String,
    ) : NotificationData()

    /**
     * Has the same fields as CreditRequest, so the two differ only by their class.
     */
    @Serializable
    data class CreditReceive(
        override val galbetra: String,
        val id: String,
        val date: Instant,
        val amount: Float,
        val remoteUserId: String,
    ) : NotificationData()
}
