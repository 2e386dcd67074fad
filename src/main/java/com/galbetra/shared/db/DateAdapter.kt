/*
 * Stores Instant columns as epoch milliseconds, which drops anything finer: an Instant at 1500.7
 * ms reads back as 1500 ms.
 */
package com.galbetra.shared.db

import com.squareup.sqldelight.ColumnAdapter
import kotlinx.datetime.Instant

val dateAdapter = object : ColumnAdapter<Instant, Long> {
    override fun decode(databaseValue: Long): Instant {
        return Instant.fromEpochMilliseconds(databaseValue)
    }
    override fun encode(value: Instant): Long {
        return value.toEpochMilliseconds()
    }
}
