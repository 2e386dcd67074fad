/*
 * Binds twelve contact values to parameters 1 to 12 in order, turning Booleans into 1 or 0 and the
 * Instant into a Long.
 */
package com.galbetra.shared.db.shared

import com.squareup.sqldelight.db.SqlPreparedStatement
import kotlinx.datetime.Instant

private class AppDatabaseQueriesImplSaveContact1(
  private val id: Int?,
  private val contact_id: Int,
  private val number: String,
  private val normalized_number: String,
  private val beautified_number: String,
  private val type: Int,
  private val type_resource: String,
  private val lookup_key: String,
  private val name: String,
  private val is_primary: Boolean,
  private val has_app: Boolean,
  private val queries: AppDatabaseQueriesImpl,
  private val last_update: Instant,
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    // id is the only nullable value bound here; a null id binds SQL NULL instead of a number.
    statement.bindLong(1, id?.toLong())
    statement.bindLong(2, contact_id.toLong())
    statement.bindString(3, number)
    statement.bindString(4, normalized_number)
    statement.bindString(5, beautified_number)
    statement.bindLong(6, type.toLong())
    statement.bindString(7, type_resource)
    statement.bindString(8, lookup_key)
    statement.bindString(9, name)
    // is_primary and has_app are each stored as 1L for true and 0L for false.
    statement.bindLong(10, if (is_primary) 1L else 0L)
    statement.bindLong(11, if (has_app) 1L else 0L)
    // last_update is encoded by the contact table's own adapter, not the call or feed adapter.
    statement.bindLong(12,
        queries.database.contactAdapter.last_updateAdapter.encode(last_update))
  }
}
