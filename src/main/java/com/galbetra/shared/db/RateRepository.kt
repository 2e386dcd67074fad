/*
 * Persists Rate entries in the shared SQLDelight database and exposes a filtered, live list of
 * them. Writes run on the injected dispatcher and store the BigDecimal rate as a Double. Reads
 * wrap that Double back into a BigDecimal.
 */
package com.galbetra.shared.db

import com.galbetra.shared.data.Rate
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import garvotix.AppDatabaseQueries
import garvotix.Call
import garvotix.Contact
import garvotix.Feed
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

internal class RateRepository constructor(
    databaseDriverFactory: DatabaseDriverFactory,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) {

    private val database: AppDatabase
    internal val db: AppDatabaseQueries

    init {
        val driver = databaseDriverFactory.createDriver()
        val feedAdapter = Feed.Adapter(dateAdapter = dateAdapter)

        database = AppDatabase(
            driver = driver,
            callAdapter = Call.Adapter(dateAdapter),
            contactAdapter = Contact.Adapter(dateAdapter),
            feedAdapter = feedAdapter
        )
        db = database.appDatabaseQueries
    }

    suspend fun save(item: Rate) = withContext(defaultDispatcher) {
        db.saveRate(item.id, item.name, item.rate.toDouble())
    }

    suspend fun save(items: List<Rate>) = withContext(defaultDispatcher) {
        // One transaction commits the whole batch together, so an exception part way through
        // leaves none of it saved.
        db.transaction {
            items.forEach {
                db.saveRate(it.id, it.name, it.rate.toDouble())
            }
        }
    }

    fun getAll(filter: String = ""): Flow<List<Rate>> {
        // The filter is wrapped in % wildcards, so "eu" becomes "%eu%" and the default empty
        // filter becomes "%%".
        val term = "%$filter%"
        // BigDecimal(Double) keeps the Double's exact binary value, so 0.1 reads back with many
        // extra digits.
        return db.getRates(term, { id, name, rate ->
            Rate(id, name, BigDecimal(rate))
        }).asFlow().mapToList()
    }
}
