/*
 * Binds contact_id at parameter 1, widened to Long because integers are bound only through
 * bindLong.
 */
package com.galbetra.shared.db.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class AppDatabaseQueriesImplRemoveContact1(
  private val contact_id: Int,
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindLong(1, contact_id.toLong())
  }
}
