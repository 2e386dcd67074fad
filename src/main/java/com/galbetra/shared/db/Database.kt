/*
 * Builds an AppDatabase from the factory's shared driver, with dateAdapter on the Call, Contact
 * and Feed tables, and keeps its query handle private.
 */
package com.galbetra.shared.db

import garvotix.Call
import garvotix.Contact
import garvotix.Feed

class Database (databaseDriverFactory: DatabaseDriverFactory) {

    private val database = AppDatabase(
        databaseDriverFactory.createDriver(),
        Call.Adapter(dateAdapter),
        Contact.Adapter(dateAdapter),
        Feed.Adapter(dateAdapter))

    private val dbQuery = database.appDatabaseQueries

}
