/*
 * Binds five transaction values to parameters 1 to 5, matching the column order the transaction
 * readers use.
 */
package com.galbetra.shared.db.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class AppDatabaseQueriesImplSaveTransaction1(
  private val id: String,
  private val date: Long,
  private val amount: Double,
  private val detail: String,
  private val type: String,
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, id)
    // Unlike the call and feed binders, date here is already a Long and is bound without any
    // adapter.
    statement.bindLong(2, date)
    statement.bindDouble(3, amount)
    statement.bindString(4, detail)
    statement.bindString(5, type)
  }
}
