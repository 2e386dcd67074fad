/*
 * A serializable user record holding an ID, a display name and a shitBrowser flag.
 */
package com.galbetra.shared.data

import kotlinx.serialization.Serializable

@Serializable
data class Member(
    val userID: String,
    val displayName: String,
    val shitBrowser: Boolean,
)
