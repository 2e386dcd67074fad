/*
 * Uses the same column layout as the unfiltered transaction reader, turning columns 0 to 4 into
 * id, date, amount, detail and type.
 */
package com.galbetra.shared.db.shared

import com.squareup.sqldelight.db.SqlCursor

private class AppDatabaseQueriesImplGetTransactionsByType1<out T : Any>(
  private val mapper: (
    id: String,
    date: Long,
    amount: Double,
    detail: String,
    type: String,
  ) -> T,
) : (SqlCursor) -> T {
  override fun invoke(cursor: SqlCursor): T = mapper(
    cursor.getString(0)!!,
    cursor.getLong(1)!!,
    cursor.getDouble(2)!!,
    cursor.getString(3)!!,
    cursor.getString(4)!!
  )
}
