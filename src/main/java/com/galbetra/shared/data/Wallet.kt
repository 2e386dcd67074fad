/*
 * Holds one wallet's fields as an immutable value that kotlinx.serialization can encode and
 * decode.
 */
package com.galbetra.shared.data

import kotlinx.serialization.Serializable

@Serializable
data class Wallet(
    val id: String,
    val type: String,
    val canonicalName: String,
    val last4: String,
    val isDefault: Boolean
)
