/*
 * Binds ten call values to parameters 1 to 10 in order, converting each one into a type the
 * statement accepts.
 */
package com.galbetra.shared.db.shared

import com.squareup.sqldelight.db.SqlPreparedStatement
import kotlinx.datetime.Instant

private class AppDatabaseQueriesImplSaveCall1(
  private val id: String,
  private val queries: AppDatabaseQueriesImpl,
  private val date: Instant,
  private val cost: Double,
  private val number: String,
  private val beautified_number: String,
  private val isOutgoing: Boolean,
  private val hasVideo: Boolean,
  private val isAnswered: Boolean,
  private val duration: Long,
  private val contactId: Int,
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, id)
    // The Instant is encoded by the call table's date adapter on the shared database, so that
    // adapter decides the stored Long.
    statement.bindLong(2, queries.database.callAdapter.dateAdapter.encode(date))
    statement.bindDouble(3, cost)
    statement.bindString(4, number)
    statement.bindString(5, beautified_number)
    // This Boolean and the next two are each stored as 1L for true and 0L for false.
    statement.bindLong(6, if (isOutgoing) 1L else 0L)
    statement.bindLong(7, if (hasVideo) 1L else 0L)
    statement.bindLong(8, if (isAnswered) 1L else 0L)
    statement.bindLong(9, duration)
    // contactId is an Int, so widening it to Long keeps its value unchanged.
    statement.bindLong(10, contactId.toLong())
  }
}
