/*
 * Serializable error payload whose name and message fall back to generic service-unavailable text
 * when omitted.
 */
package com.galbetra.shared.data

import kotlinx.serialization.Serializable

@Serializable
data class ErrorResult(
    val name: String = "ServiceUnavailable",
    val message: String = "We are unable to complete your request"
)
