/*
 * Binds placeholders 1 to 3 in updateContact's order; isPrimary becomes 1L or 0L and the Int
 * contactId is widened to Long for bindLong.
 */
package com.galbetra.shared.db.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class UpdateContactBinder (
  private val name: String,
  private val isPrimary: Boolean,
  private val contactId: Int,
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, name)
    statement.bindLong(2, if (isPrimary) 1L else 0L)
    statement.bindLong(3, contactId.toLong())
  }
}
