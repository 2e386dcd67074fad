/*
 * Models a postal address with contact name and email as one serializable value whose properties
 * are all strings.
 */
package com.galbetra.shared.data

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx decoding accepts input lacking any key.
 */
@Serializable
data class Address(
    val id: String = "",

    val firstName: String = "",

    val lastName: String = "",

    val countryCodeAlpha2: String = "",

    val countryCodeAlpha3: String = "",

    val countryName: String = "",

    val region: String = "",

    val locality: String = "",

    val postalCode: String = "",

    val streetAddress: String = "",

    val extendedAddress: String = "",

    val email: String = "",

)
