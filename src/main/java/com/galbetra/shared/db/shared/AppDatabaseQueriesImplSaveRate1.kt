/*
 * Binds a rate's id, name and rate to parameters 1 to 3 in the same order the rate reader later
 * reads them.
 */
package com.galbetra.shared.db.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class AppDatabaseQueriesImplSaveRate1(
  private val id: String,
  private val name: String,
  private val rate: Double,
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, id)
    statement.bindString(2, name)
    statement.bindDouble(3, rate)
  }
}
