/*
 * Turns one cursor row into a caller-chosen value T. It reads twenty-two columns by position,
 * converts the stored types into Kotlin types and passes them in order to the supplied mapper. The
 * first ten columns are required call fields, and the last twelve may be null.
 */
package com.galbetra.shared.db.shared

import com.squareup.sqldelight.db.SqlCursor

private class GetCallAndContactCursorMapper<out T : Any>(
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
    discount: kotlin.Int?,
    frequency: kotlin.Int?,
    clean_destination_number: kotlin.String?,
    country_iso: kotlin.String?,
    description: kotlin.String?,
    country_code: kotlin.Int?,
    country_name: kotlin.String?,
    number_type: kotlin.String?,
    geo_description: kotlin.String?,
    starred: kotlin.Boolean?,
    missed: kotlin.Boolean?,
    last_update: kotlinx.datetime.Instant?,
  ) -> T,
  private val impl: AppDatabaseQueriesImpl
) : (SqlCursor) -> T {
  /**
   * Column positions must match the query's select order. A null in columns 0 to 9 throws through
   * !!. Integer flags count as true only when exactly 1, so a stored 2 becomes false.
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
    cursor.getLong(9)!!.toInt(),
    cursor.getLong(10)?.toInt(),
    cursor.getLong(11)?.toInt(),
    cursor.getString(12),
    cursor.getString(13),
    cursor.getString(14),
    cursor.getLong(15)?.toInt(),
    cursor.getString(16),
    cursor.getString(17),
    cursor.getString(18),
    cursor.getLong(19)?.let { it == 1L },
    cursor.getLong(20)?.let { it == 1L },
    cursor.getLong(21)?.let {
      // The last_update value is decoded with the contact adapter, while column 1 uses the call
      // adapter's date converter.
      impl.database.contactAdapter.last_updateAdapter.decode(it)
    }
  )
}
