/*
 * Maps one SQLDelight cursor row to a caller-chosen T by reading five columns by position and
 * passing them to the supplied mapper. Column 1 is decoded through the feed table's date adapter,
 * reached via queries.
 */
package com.galbetra.shared.db.shared

import com.squareup.sqldelight.db.SqlCursor
import kotlinx.datetime.Instant

internal class FeedsCursorMapper<T : Any>(
    private val mapper:
            (
            id: String,
            date: Instant,
            type: String,
            value: Double,
            detail: String
    ) -> T,
    private val queries: AppDatabaseQueriesImpl
) : Function1<SqlCursor, T> {
    /**
     * Every read is forced with !!, so a NULL in any of the five columns throws
     * NullPointerException.
     */
    override fun invoke(cursor: SqlCursor): T {
        // Column 3 is read with getDouble and passed as value, so the query must place that column
        // at index 3.
        return mapper(
            cursor.getString(0)!!,
            queries.database.feedAdapter.dateAdapter.decode(cursor.getLong(1)!!),
            cursor.getString(2)!!,
            cursor.getDouble(3)!!,
            cursor.getString(4)!!
        )
    }
}
