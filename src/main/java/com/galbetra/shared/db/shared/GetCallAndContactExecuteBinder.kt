/*
 * Binds the query's id string to the first placeholder of the prepared statement before the
 * call-and-contact query runs.
 */
package com.galbetra.shared.db.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class GetCallAndContactExecuteBinder(
  private val query: AppDatabaseQueriesImpl.GetCallAndContactQuery<*>
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(executeQuery: SqlPreparedStatement): Unit {
    executeQuery.bindString(1, query.id)
  }
}
