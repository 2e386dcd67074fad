/*
 * Reads one row from an SQLDelight cursor by fixed column positions and passes the twelve values
 * to a mapper that builds any T. Longs are narrowed to Int, flags are true only for 1, and
 * last_update is decoded through the contact table's adapter on queries. The query's column order
 * must match these positions.
 */
package com.galbetra.shared.db.shared

import com.squareup.sqldelight.db.SqlCursor
import kotlinx.datetime.Instant

internal class ContactsByIdCursorMapper<T : Any>(
    private val mapper:
            (
            id: Int,
            contactId: Int,
            number: String,
            normalized_number: String,
            beautified_number: String,
            rank: Int,
            type_resource: String,
            lookup_key: String,
            name: String,
            isStarred: Boolean,
            isBlocked: Boolean,
            last_update: Instant
    ) -> T,
    private val queries: AppDatabaseQueriesImpl
) : Function1<SqlCursor, T> {
    /**
     * A NULL in any column throws NullPointerException at its !!, so the mapper only ever sees
     * non-null values. Values beyond the Int range wrap: 2147483648 becomes -2147483648.
     */
    override fun invoke(cursor: SqlCursor): T {
        // Columns 9 and 10 yield false for any stored value other than 1, including 0 and 2.
        return mapper(
            cursor.getLong(0)!!.toInt(),
            cursor.getLong(1)!!.toInt(),
            cursor.getString(2)!!,
            cursor.getString(3)!!,
            cursor.getString(4)!!,
            cursor.getLong(5)!!.toInt(),
            cursor.getString(6)!!,
            cursor.getString(7)!!,
            cursor.getString(8)!!,
            cursor.getLong(9)!! == 1L,
            cursor.getLong(10)!! == 1L,
            queries.database.contactAdapter.last_updateAdapter.decode(cursor.getLong(11)!!)
        )
    }
}
