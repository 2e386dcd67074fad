/*
 * Immutable value grouping a profile's identity, contact details, promo code, country reference
 * and balance.
 */
package com.galbetra.shared.data

import java.math.BigDecimal

data class Profile(
    val id: String,
    val phone: String,
    val name: String,
    val email: String,
    val promoCode: String,
    val countryId: String,
    val balance: BigDecimal
)
