/*
 * Binds placeholders 1 to 4 in updateCall's parameter order, with the row id last; the answered
 * flag is stored as 1L or 0L.
 */
package com.galbetra.shared.db.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class UpdateCallBinder (
  private val cost: Double,
  private val duration: Long,
  private val isAnswered: Boolean,
  private val id: String,
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindDouble(1, cost)
    statement.bindLong(2, duration)
    statement.bindLong(3, if (isAnswered) 1L else 0L)
    statement.bindString(4, id)
  }
}
