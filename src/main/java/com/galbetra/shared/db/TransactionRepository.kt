package com.galbetra.shared.db

import com.galbetra.shared.data.Transaction
import com.galbetra.shared.data.TransactionType
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import garvotix.AppDatabaseQueries
import garvotix.Call
import garvotix.Contact
import garvotix.Feed
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class TransactionRepository(databaseDriverFactory: DatabaseDriverFactory, private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default) {

    private val database: AppDatabase = AppDatabase(
        databaseDriverFactory.createDriver(),
        Call.Adapter(dateAdapter),
        Contact.Adapter(dateAdapter),
        Feed.Adapter(dateAdapter)
    )
    private val db: AppDatabaseQueries = database.appDatabaseQueries

    suspend fun save(item: Transaction){
        withContext(defaultDispatcher){
            // Only the type's value is stored.
            db.saveTransaction(item.id, item.date, item.amount, item.detail, item.type.value)
        }
    }

    suspend fun remove(id: String) {
        withContext(defaultDispatcher){
            db.removeTransaction(id)
        }
    }

    fun getAll(): Flow<List<Transaction>> {
        // The constructor takes the type before the detail, unlike the column order, and the
        // stored type value is turned back through Transaction.getType.
        return db.getTransactions { id, date, amount, detail, type -> Transaction(id, date, amount, Transaction.getType(type), detail) }.asFlow().mapToList()
    }

    /**
     * remoteItems is the server's whole list of the given types; rows of other types stay.
     */
    suspend fun removeNotPresent(remoteItems: List<Transaction>, vararg types: TransactionType) {
        withContext(defaultDispatcher){
            val remoteIds = remoteItems.map { it.id }
            val localIds = types.flatMap { type -> db.getTransactionsByType(type.value).executeAsList().map { it.id } }
            // Each local id missing from the remote list is deleted with its own query, so an
            // empty remote list clears every local transaction of these types.
            localIds.filterNot { remoteIds.contains(it) }.forEach { remove(it) }
        }
    }
}
