/*
 * Holds one call-log entry as a serializable value: time, cost, raw and display numbers,
 * direction, video, answer state, duration, contact id, optional contact and a count.
 */
package com.galbetra.shared.data

import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.serialization.Serializable

/**
 * The date is encoded as an ISO 8601 string, and because contact and count have defaults, input
 * that lacks them still decodes.
 */
@Serializable
data class RecentCall(
    val id : String,
    @Serializable(with= InstantIso8601Serializer::class)
    val date: Instant,
    val cost : Double,
    val number : String,
    val beautifiedNumber : String,
    val isOutgoing : Boolean,
    val hasVideo : Boolean,
    val isAnswered : Boolean,
    val duration : Long,
    val contactId : Int,
    val contact : Contact? = null,
    val count : Int = 0
)
