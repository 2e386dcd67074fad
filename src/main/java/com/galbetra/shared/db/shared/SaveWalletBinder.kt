/*
 * Fills placeholders 1 to 5 of a prepared statement in saveWallet's parameter order; the default
 * flag goes in as 1L or 0L, since SQLite has no boolean column type.
 */
package com.galbetra.shared.db.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class SaveWalletBinder (
  private val id: String,
  private val type: String,
  private val name: String,
  private val last4: String,
  private val isDefault: Boolean,
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, id)
    statement.bindString(2, type)
    statement.bindString(3, name)
    statement.bindString(4, last4)
    statement.bindLong(5, if (isDefault) 1L else 0L)
  }
}
