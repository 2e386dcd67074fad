/*
 * Stores credit feed items in the SQLDelight database and reads them back as a live list. save
 * runs on the injected dispatcher and writes only the credit request and credit receive variants,
 * tagging each row with its NotificationType value. getAll reverses that tag to rebuild the
 * matching Feed subtype with a fixed title. The database and its query object are built once,
 * during construction.
 */
package com.galbetra.shared.db

import com.galbetra.shared.data.Feed
import com.galbetra.shared.data.NotificationType
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import garvotix.AppDatabaseQueries
import garvotix.Call
import garvotix.Contact
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

internal class FeedRepository constructor(
    databaseDriverFactory: DatabaseDriverFactory,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) {

    private val database: AppDatabase
    internal val db: AppDatabaseQueries

    /**
     * Construction calls createDriver and passes the same date adapter to the call, contact and
     * feed adapters.
     */
    init {
        val driver = databaseDriverFactory.createDriver()
        val feedAdapter = garvotix.Feed.Adapter(dateAdapter = dateAdapter)

        database = AppDatabase(
            driver = driver,
            callAdapter = Call.Adapter(dateAdapter),
            contactAdapter = Contact.Adapter(dateAdapter),
            feedAdapter = feedAdapter
        )
        db = database.appDatabaseQueries
    }

    suspend fun save(item: Feed) = withContext(defaultDispatcher) {
        when (item) {
            is Feed.CreditRequest -> db.saveFeed(item.id, item.date, NotificationType.CREDIT_REQUEST.value, item.amount, item.detail)
            is Feed.CreditReceive -> db.saveFeed(item.id, item.date, NotificationType.CREDIT_RECEIVE.value, item.amount, item.detail)
            // News items are not stored
            is Feed.PhotoNews -> {}
            is Feed.TextNews -> {}
            is Feed.VideoNews -> {}
        }
    }

    fun getAll(): Flow<List<Feed>> {
        // The stored type value selects the subtype, so a CREDIT_RECEIVE row becomes a
        // CreditReceive titled "Credit Receive". Any row whose type matches neither credit value
        // throws while the list is mapped. asFlow().mapToList() re-emits the whole list each time
        // the query is notified of a change.
        return db.getFeeds(mapper = { id, date, type, amount, detail ->
            if (type == NotificationType.CREDIT_REQUEST.value) {
                Feed.CreditRequest(id, date, "Credit Request", amount, detail)
            } else if (type == NotificationType.CREDIT_RECEIVE.value) {
                Feed.CreditReceive(id, date, "Credit Receive", amount, detail)
            } else {
                throw Exception("should never happen")
            }
        }).asFlow().mapToList()
    }

    suspend fun remove(id: String) = withContext(defaultDispatcher) {
        db.removeFeed(id)
    }
}
