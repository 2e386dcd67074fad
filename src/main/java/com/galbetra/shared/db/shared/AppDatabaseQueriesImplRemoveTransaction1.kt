/*
 * Binds the id as the statement's only parameter, at index 1 because bind indexes start at 1.
 */
package com.galbetra.shared.db.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class AppDatabaseQueriesImplRemoveTransaction1(
  private val id: String,
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, id)
  }
}
