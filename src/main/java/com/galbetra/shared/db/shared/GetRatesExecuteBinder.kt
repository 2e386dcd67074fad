/*
 * Binds the query's name string to the first placeholder of the prepared statement for the rates
 * query.
 */
package com.galbetra.shared.db.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class GetRatesExecuteBinder(
  private val query: AppDatabaseQueriesImpl.GetRatesQuery<*>
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(executeQuery: SqlPreparedStatement): Unit {
    executeQuery.bindString(1, query.name)
  }
}
