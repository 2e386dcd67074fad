package com.galbetra.shared.db

import android.content.Context
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver

class DatabaseDriverFactory(private val context: Context) {
    fun createDriver(): SqlDriver {
        // The file name picks the on-disk database; a new name opens an empty one.
        return AndroidSqliteDriver(AppDatabase.Schema, context, "test21.db")
    }
}
