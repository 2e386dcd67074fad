/*
 * Turns one cursor row into a caller-chosen value by reading id, name and rate from columns 0 to
 * 2; a null column throws.
 */
package com.galbetra.shared.db.shared

import com.squareup.sqldelight.db.SqlCursor

private class AppDatabaseQueriesImplGetRates1<out T : Any>(
  private val mapper: (id: String, name: String, rate: Double) -> T,
) : (SqlCursor) -> T {
  override fun invoke(cursor: SqlCursor): T = mapper(
    cursor.getString(0)!!,
    cursor.getString(1)!!,
    cursor.getDouble(2)!!
  )
}
