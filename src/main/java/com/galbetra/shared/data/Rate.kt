/*
 * Immutable value pairing an identified, named entry with an exact BigDecimal rate.
 */
package com.galbetra.shared.data

import java.math.BigDecimal

data class Rate(
    val id: String,
    val name: String,
    val rate: BigDecimal
)
