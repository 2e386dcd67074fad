/*
 * Immutable value holding a phone number's formatted strings, numeric parts and validity flag.
 */
package com.galbetra.shared.data

data class Phone(
    val e164: String,
    val international: String,
    val national: String,
    val countryCode: Int,
    val nationalNumber: Long,
    val isValid: Boolean
)
