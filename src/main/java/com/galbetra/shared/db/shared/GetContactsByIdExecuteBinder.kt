/*
 * Binds the query's id to placeholder 1, converted to Long because the statement binds integers as
 * Long.
 */
package com.galbetra.shared.db.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class GetContactsByIdExecuteBinder(
  private val query: AppDatabaseQueriesImpl.GetContactsByIdQuery<*>
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(executeQuery: SqlPreparedStatement): Unit {
    executeQuery.bindLong(1, query.id.toLong())
  }
}
