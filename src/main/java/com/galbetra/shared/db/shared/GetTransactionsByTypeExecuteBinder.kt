/*
 * Binds the query's type, held as a String, to placeholder 1 of the prepared statement before the
 * query executes.
 */
package com.galbetra.shared.db.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class GetTransactionsByTypeExecuteBinder(
  private val query: AppDatabaseQueriesImpl.GetTransactionsByTypeQuery<*>
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(executeQuery: SqlPreparedStatement): Unit {
    executeQuery.bindString(1, query.type)
  }
}
