/*
 * Immutable record of one contact number, holding its three string forms, identifiers, type, name,
 * flags and last update time.
 */
package com.galbetra.shared.data

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization generates the serializer at compile time, so every property type,
 * including Instant, must be serializable.
 */
@Serializable
data class Contact(
    val id: Int,
    val number: String,
    val contactId: Int,
    val normalizedNumber: String,
    val beautifiedNumber: String,
    val type: Int,
    val typeResource: String,
    val lookupKey: String,
    val name: String,
    val isPrimary: Boolean,
    val hasApp: Boolean,
    val lastUpdate: Instant
)
