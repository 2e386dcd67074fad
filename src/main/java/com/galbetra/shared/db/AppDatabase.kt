/*
 * Defines the database entry point, whose queries are reached through appDatabaseQueries and whose
 * transactions come from Transacter; the companion gets the schema and builds instances through
 * the imported schema and newInstance helpers.
 */
package com.galbetra.shared.db

import com.galbetra.shared.db.shared.schema
import com.galbetra.shared.db.shared.newInstance
import garvotix.AppDatabaseQueries
import garvotix.Call
import garvotix.Contact
import garvotix.Feed

interface AppDatabase : com.squareup.sqldelight.Transacter {
  val appDatabaseQueries: AppDatabaseQueries

  companion object {
    val Schema: com.squareup.sqldelight.db.SqlDriver.Schema
      get() = AppDatabase::class.schema

    /**
     * Builds an instance from a driver plus the Call, Contact and Feed adapters, which are passed
     * to newInstance in that order.
     */
    operator fun invoke(
      driver: com.squareup.sqldelight.db.SqlDriver,
      callAdapter: Call.Adapter,
      contactAdapter: Contact.Adapter,
      feedAdapter: Feed.Adapter
    ): AppDatabase = AppDatabase::class.newInstance(driver, callAdapter,
        contactAdapter,
        feedAdapter)
  }
}
