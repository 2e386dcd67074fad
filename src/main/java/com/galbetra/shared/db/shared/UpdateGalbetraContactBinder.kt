/*
 * Binds placeholders 1 to 3: the has-app flag first, as 1L or 0L, then the normalized number and
 * finally the number as given.
 */
package com.galbetra.shared.db.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class UpdateGalbetraContactBinder (
  private val hasApp: Boolean,
  private val normalizedNumber: String,
  private val number: String,
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindLong(1, if (hasApp) 1L else 0L)
    statement.bindString(2, normalizedNumber)
    statement.bindString(3, number)
  }
}
