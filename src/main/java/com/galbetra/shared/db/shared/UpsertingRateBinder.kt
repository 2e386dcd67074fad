/*
 * Binds name, rate and then id to placeholders 1 to 3, taking upsertingRate's first three
 * arguments; UpsertingRateKeyBinder takes the other three.
 */
package com.galbetra.shared.db.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

// Binds the first statement run by upsertingRate.
private class UpsertingRateBinder (
  private val name: String,
  private val rate: Double,
  private val id: String,
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, name)
    statement.bindDouble(2, rate)
    statement.bindString(3, id)
  }
}
