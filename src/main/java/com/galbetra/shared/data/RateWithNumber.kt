/*
 * Carries the same fields as Rate plus a phone string; it is a separate class, not a Rate subtype.
 */
package com.galbetra.shared.data

import java.math.BigDecimal

data class RateWithNumber(
    val id: String,
    val name: String,
    val rate: BigDecimal,
    val phone: String
)
