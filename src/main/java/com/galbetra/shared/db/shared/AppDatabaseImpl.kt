/*
 * Implements the app database on SQLDelight by handing the driver to the transacter base and
 * keeping three column adapters. It builds one queries object from this instance and the same
 * driver. Its nested schema, version 1, creates six tables: contact, rate, wallet, historique,
 * feed and call. Schema creation has to run against the driver before queries touch these tables,
 * and migrate never changes anything.
 */
package com.galbetra.shared.db.shared

import com.galbetra.shared.db.AppDatabase
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import garvotix.Call
import garvotix.Contact
import garvotix.Feed

/**
 * The adapters are kept as internal properties, and the queries object is given this instance, so
 * it can reach them.
 */
internal class AppDatabaseImpl(
  driver: SqlDriver,
  internal val callAdapter: Call.Adapter,
  internal val contactAdapter: Contact.Adapter,
  internal val feedAdapter: Feed.Adapter
): TransacterImpl(driver), AppDatabase {
  /**
   * Built eagerly during construction; the adapter properties are already assigned because
   * constructor properties initialize before body initializers.
   */
  override val appDatabaseQueries: AppDatabaseQueriesImpl = AppDatabaseQueriesImpl(this, driver)

  object Schema : SqlDriver.Schema {
    // A driver reporting an older stored version would call migrate, which has no steps, so
    // raising this number needs matching migration code.
    override val version: Int
      get() = 1

    // IF NOT EXISTS makes rerunning harmless for existing tables, but it will not add or change
    // columns in a table that already exists.
    override fun create(driver: SqlDriver) {
      // Flag columns such as is_primary and has_app are INTEGER with default 0, since SQLite has
      // no boolean type.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS contact (
          |    id INTEGER NOT NULL PRIMARY KEY,
          |    contact_id INTEGER NOT NULL,
          |    number TEXT NOT NULL,
          |    normalized_number TEXT NOT NULL,
          |    beautified_number TEXT NOT NULL,
          |    type INTEGER NOT NULL,
          |    type_resource TEXT NOT NULL,
          |    lookup_key TEXT NOT NULL,
          |    name TEXT NOT NULL,
          |    is_primary INTEGER NOT NULL DEFAULT 0,
          |    has_app INTEGER NOT NULL DEFAULT 0,
          |    last_update INTEGER NOT NULL
          |)""".trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS rate (
          |    id TEXT NOT NULL PRIMARY KEY,
          |    name TEXT NOT NULL,
          |    rate REAL NOT NULL
          |)""".trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS wallet(
          |    id TEXT NOT NULL PRIMARY KEY,
          |    type TEXT NOT NULL,
          |    name TEXT NOT NULL,
          |    last4 TEXT NOT NULL,
          |    is_default INTEGER NOT NULL DEFAULT 0
          |)""".trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS historique(
          |  id TEXT NOT NULL PRIMARY KEY,
          |  date INTEGER NOT NULL,
          |  amount REAL NOT NULL,
          |  detail TEXT NOT NULL,
          |  type TEXT NOT NULL
          |)""".trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS feed(
          |    id TEXT NOT NULL PRIMARY KEY,
          |    date INTEGER NOT NULL,
          |    type TEXT NOT NULL,
          |    amount REAL NOT NULL,
          |    detail TEXT NOT NULL
          |)""".trimMargin(), 0)
      // contactId is a plain integer with no foreign key constraint, so a row may point at a
      // contact that does not exist.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS call(
          |    id TEXT NOT NULL PRIMARY KEY,
          |    date INTEGER NOT NULL,
          |    cost REAL NOT NULL,
          |    number TEXT NOT NULL,
          |    beautified_number TEXT NOT NULL,
          |    isOutgoing INTEGER NOT NULL DEFAULT 0,
          |    hasVideo INTEGER NOT NULL DEFAULT 0,
          |    isAnswered INTEGER NOT NULL DEFAULT 0,
          |    duration INTEGER NOT NULL,
          |    contactId INTEGER NOT NULL
          |)""".trimMargin(), 0)
    }

    // Any oldVersion to newVersion pair leaves the tables as they are.
    override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int
    ) {
      // Only schema version 1 exists, so there is nothing to migrate.
    }
  }
}
