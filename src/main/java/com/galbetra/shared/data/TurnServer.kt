/*
 * Serializable record carrying one TURN server's credential, username and address fields.
 */
package com.galbetra.shared.data

import kotlinx.serialization.Serializable

@Serializable
data class TurnServer(
    val credential: String,
    val username: String,
    val url: String,
    val urls: String
)
