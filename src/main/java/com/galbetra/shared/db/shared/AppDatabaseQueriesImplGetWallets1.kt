/*
 * Reads a wallet row for the mapper: four text columns, then column 4 stored as an integer.
 */
package com.galbetra.shared.db.shared

import com.squareup.sqldelight.db.SqlCursor

private class AppDatabaseQueriesImplGetWallets1<out T : Any>(
  private val mapper: (
    id: String,
    type: String,
    name: String,
    last4: String,
    is_default: Boolean,
  ) -> T,
) : (SqlCursor) -> T {
  /**
   * Only 1 in column 4 counts as true, so 0 and also 2 both give false.
   */
  override fun invoke(cursor: SqlCursor): T = mapper(
    cursor.getString(0)!!,
    cursor.getString(1)!!,
    cursor.getString(2)!!,
    cursor.getString(3)!!,
    cursor.getLong(4)!! == 1L
  )
}
