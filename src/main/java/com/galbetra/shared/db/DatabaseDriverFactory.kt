package com.galbetra.shared.db

import android.content.Context
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver

class DatabaseDriverFactory(private val context: Context) {
    // The file name picks the on-disk database; a new name opens an empty one. One driver is
    // made per factory and shared by every repository built from it.
    private val driver: SqlDriver by lazy { AndroidSqliteDriver(AppDatabase.Schema, context, "test21.db") }

    fun createDriver(): SqlDriver = driver
}
