/*
 * Public entry points on the KClass of AppDatabase: schema returns the nested schema object, and
 * newInstance builds the internal implementation from a driver and three adapters.
 */
@file:JvmName("AppDatabaseImplKt")

package com.galbetra.shared.db.shared

import com.galbetra.shared.db.AppDatabase
import com.squareup.sqldelight.db.SqlDriver
import garvotix.Call
import garvotix.Contact
import garvotix.Feed
import kotlin.reflect.KClass

public val KClass<AppDatabase>.schema: SqlDriver.Schema
  get() = AppDatabaseImpl.Schema

public fun KClass<AppDatabase>.newInstance(
  driver: SqlDriver,
  callAdapter: Call.Adapter,
  contactAdapter: Contact.Adapter,
  feedAdapter: Feed.Adapter
): AppDatabase = AppDatabaseImpl(driver, callAdapter, contactAdapter, feedAdapter)
