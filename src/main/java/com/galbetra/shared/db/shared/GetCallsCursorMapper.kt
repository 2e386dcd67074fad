/*
 * Maps a cursor row to T by reading ten call columns by position, decoding the date through the
 * call adapter and passing the values in order to the mapper.
 */
package com.galbetra.shared.db.shared

import com.squareup.sqldelight.db.SqlCursor

private class GetCallsCursorMapper<out T : Any>(
  private val mapper: (
    id: kotlin.String,
    date: kotlinx.datetime.Instant,
    duration: kotlin.Double,
    number: kotlin.String,
    beautified_number: kotlin.String,
    is_incoming: kotlin.Boolean,
    is_contact: kotlin.Boolean,
    is_saved: kotlin.Boolean,
    transaction_id: kotlin.Long,
    type: kotlin.Int,
  ) -> T,
  private val impl: AppDatabaseQueriesImpl
) : (SqlCursor) -> T {
  /**
   * Every column here is required, so a null in any of them throws through !!. Columns 5 to 7
   * become true only when the stored value is 1.
   */
  public override fun invoke(cursor: SqlCursor): T = mapper(
    cursor.getString(0)!!,
    impl.database.callAdapter.dateAdapter.decode(cursor.getLong(1)!!),
    cursor.getDouble(2)!!,
    cursor.getString(3)!!,
    cursor.getString(4)!!,
    cursor.getLong(5)!! == 1L,
    cursor.getLong(6)!! == 1L,
    cursor.getLong(7)!! == 1L,
    cursor.getLong(8)!!,
    cursor.getLong(9)!!.toInt()
  )
}
