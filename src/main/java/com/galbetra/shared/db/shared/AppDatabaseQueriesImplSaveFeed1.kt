/*
 * Binds five feed values to parameters 1 to 5, with the date Instant encoded to a Long first.
 */
package com.galbetra.shared.db.shared

import com.squareup.sqldelight.db.SqlPreparedStatement
import kotlinx.datetime.Instant

private class AppDatabaseQueriesImplSaveFeed1(
  private val id: String,
  private val queries: AppDatabaseQueriesImpl,
  private val date: Instant,
  private val type: String,
  private val amount: Double,
  private val detail: String,
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, id)
    // The encoding comes from the feed table's date adapter on the shared database.
    statement.bindLong(2, queries.database.feedAdapter.dateAdapter.encode(date))
    statement.bindString(3, type)
    statement.bindDouble(4, amount)
    statement.bindString(5, detail)
  }
}
