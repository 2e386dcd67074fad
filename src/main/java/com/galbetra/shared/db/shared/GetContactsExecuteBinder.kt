/*
 * Binds three strings from the query to placeholders 1, 2 and 3, in the order number,
 * normalized_number, name. The indexes start at 1 and must follow the parameter order of the SQL.
 */
package com.galbetra.shared.db.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class GetContactsExecuteBinder(
  private val query: AppDatabaseQueriesImpl.GetContactsQuery<*>
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(executeQuery: SqlPreparedStatement): Unit {
    executeQuery.bindString(1, query.number)
    executeQuery.bindString(2, query.normalized_number)
    executeQuery.bindString(3, query.name)
  }
}
