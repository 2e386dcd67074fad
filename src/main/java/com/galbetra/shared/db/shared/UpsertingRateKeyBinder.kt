/*
 * Binds the same kinds of value as UpsertingRateBinder but in id, name, rate order, taken from
 * upsertingRate's id_, name_ and rate_ arguments.
 */
package com.galbetra.shared.db.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

// Binds the second statement run by upsertingRate.
private class UpsertingRateKeyBinder (
  private val id_: String,
  private val name_: String,
  private val rate_: Double,
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, id_)
    statement.bindString(2, name_)
    statement.bindDouble(3, rate_)
  }
}
