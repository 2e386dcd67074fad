/*
 * Binds the query's contact_id, widened to Long, to the first placeholder of the statement for the
 * contact lookup.
 */
package com.galbetra.shared.db.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class GetContactByContactIdExecuteBinder(
  private val query: AppDatabaseQueriesImpl.GetContactByContactIdQuery<*>
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(executeQuery: SqlPreparedStatement): Unit {
    executeQuery.bindLong(1, query.contact_id.toLong())
  }
}
