/*
 * Serializable record pairing a country's name and region code with its numeric calling code.
 */
package com.galbetra.shared.data

import kotlinx.serialization.Serializable

@Serializable
data class Country(
    val name: String, val regionCode: String, val callingCode: Int
)
