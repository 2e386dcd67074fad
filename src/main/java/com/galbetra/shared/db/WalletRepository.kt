/*
 * Keeps wallets in the local SQLDelight database and exposes them as a live query flow. Each write
 * runs on the injected dispatcher. addWallets replaces the whole stored set. removeNotPresent
 * reconciles stored rows with a remote list, using one snapshot from getAll.
 */
package com.galbetra.shared.db

import com.galbetra.shared.data.Wallet
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import garvotix.Call
import garvotix.Contact
import garvotix.Feed
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

internal class WalletRepository(
        databaseDriverFactory: DatabaseDriverFactory,
        private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
) {
    private val database: AppDatabase =
            AppDatabase(
                    databaseDriverFactory.createDriver(),
                    Call.Adapter(dateAdapter),
                    Contact.Adapter(dateAdapter),
                    Feed.Adapter(dateAdapter)
            )

    /**
     * Exposed so other code can query directly, without this class's dispatcher switch.
     */
    internal val db = database.appDatabaseQueries

    suspend fun addWallet(item: Wallet) =
            withContext(defaultDispatcher) {
                db.saveWallet(item.id, item.type, item.canonicalName, item.last4, item.isDefault)
            }

    suspend fun addWallets(items: List<Wallet>) {
        withContext(defaultDispatcher) {
            // The delete and the inserts share one transaction, so a failed insert rolls back the
            // delete too; an empty list leaves the table empty.
            db.transaction() {
                db.removeWallets()
                items.forEach { wallet ->
                    db.saveWallet(wallet.id, wallet.type, wallet.canonicalName, wallet.last4, wallet.isDefault)
                }
            }
        }
    }

    suspend fun remove(id: String) =
            withContext(defaultDispatcher) {
                db.removeWallet(id)
            }

    /**
     * The flow re-runs the query and emits again after each change to the wallet table.
     */
    fun getAll(): Flow<List<Wallet>> =
            db.getWallets { id, type, canonicalName, last4, default ->
                Wallet(id, type, canonicalName, last4, default)
            }.asFlow().mapToList()

    suspend fun removeNotPresent(remoteItems: List<Wallet>) {
        withContext(defaultDispatcher) {
            val remoteIds = remoteItems.map { it.id }
            // The query flow never completes, so only its current emission is taken
            val storedItems = getAll().first()
            val storedIds = storedItems.map { it.id }
            // With remote ids [a, b] and stored [a, c], only c is deleted; an empty remote list
            // deletes every stored wallet, each in its own statement.
            storedIds.filter {
                it !in remoteIds
            }.forEach {
                remove(it)
            }
        }
    }
}
