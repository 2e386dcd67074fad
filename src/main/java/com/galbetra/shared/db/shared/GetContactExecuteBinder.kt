/*
 * Binds the query's normalized_number string to the first placeholder of the prepared statement
 * before the contact query runs.
 */
package com.galbetra.shared.db.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class GetContactExecuteBinder(
  private val query: AppDatabaseQueriesImpl.GetContactQuery<*>
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(executeQuery: SqlPreparedStatement): Unit {
    executeQuery.bindString(1, query.normalized_number)
  }
}
