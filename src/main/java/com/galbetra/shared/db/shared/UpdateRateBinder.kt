/*
 * Binds name and rate to placeholders 1 and 2 and the id to 3, in updateRate's parameter order.
 */
package com.galbetra.shared.db.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class UpdateRateBinder (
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
