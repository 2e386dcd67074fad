/*
 * Wraps the generated queries for contact rows. It builds its own AppDatabase from the factory's
 * driver, with the shared date adapter on the Call, Contact and Feed tables. Reads come back
 * either as a Flow that re-queries when the tables change, or as one-off suspending lookups.
 * Writes switch to defaultDispatcher, except update, which runs on the caller's thread. Each
 * mapper turns a generated row into a Contact.
 */
package com.galbetra.shared.db

import com.galbetra.shared.data.Contact
import com.galbetra.shared.data.GalbetraContact
import com.squareup.sqldelight.runtime.coroutines.mapToList
import com.squareup.sqldelight.runtime.coroutines.asFlow
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import garvotix.Call
import garvotix.Feed

class ContactRepository(
        databaseDriverFactory: DatabaseDriverFactory,
        private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) {

    private val database = AppDatabase(
            databaseDriverFactory.createDriver(),
            Call.Adapter(dateAdapter),
            garvotix.Contact.Adapter(dateAdapter),
            Feed.Adapter(dateAdapter))

    internal val db = database.appDatabaseQueries

    fun getAll(filter: String = ""): Flow<List<Contact>> {
            // Wrapping the filter in % on both sides makes a LIKE a substring match; the empty
            // default becomes "%%". The same pattern fills all three placeholders of the query.
            val condition = "%$filter%"
            return db.getContacts(condition, condition, condition, mapper = {
                    id, contactId, number, normalizedNumber, beautifiedNumber, type, typeResource,
                    lookupKey, name, isPrimary, hasApp, lastUpdate ->
                Contact(id, number, contactId, normalizedNumber, beautifiedNumber, type,
                        typeResource, lookupKey, name, isPrimary, hasApp, lastUpdate)
            }).asFlow()
                    .mapToList()
    }

    suspend fun save(item: Contact) = withContext(defaultDispatcher) {
        db.saveContact(item.id, item.contactId, item.number, item.normalizedNumber,
                item.beautifiedNumber, item.type, item.typeResource, item.lookupKey, item.name,
                item.isPrimary, item.hasApp, item.lastUpdate)
    }

    /**
     * Returns the hasApp flag of the row already stored, not the one on item, and false when no
     * row existed. It writes only when the row is new or lastUpdate differs, so an unchanged
     * contact costs one read.
     */
    suspend fun upsert(item: Contact): Boolean = withContext(defaultDispatcher) {
        val contact = get(item.id)

        if (contact == null || contact.lastUpdate != item.lastUpdate) {
            save(item)
        }

        contact?.hasApp ?: false
    }

    /**
     * executeAsOneOrNull yields null when no row matches and throws if more than one does.
     */
    suspend fun get(value: String): Contact? = withContext(defaultDispatcher) {
        db.getContact(value, mapper = {
            id, contactId, number, normalizedNumber, beautifiedNumber, type, typeResource,
            lookupKey, name, isPrimary, hasApp, lastUpdate ->
            Contact(id, number, contactId, normalizedNumber, beautifiedNumber, type,
                    typeResource, lookupKey, name, isPrimary, hasApp, lastUpdate)
        }).executeAsOneOrNull()
    }

    suspend fun get(value: Int): Contact? = withContext(defaultDispatcher) {
        db.getContactsById(value, mapper = {
            id, contactId, number, normalizedNumber, beautifiedNumber, type, typeResource,
            lookupKey, name, isPrimary, hasApp, lastUpdate ->
            Contact(id, number, contactId, normalizedNumber, beautifiedNumber, type,
                    typeResource, lookupKey, name, isPrimary, hasApp, lastUpdate)
        }).executeAsOneOrNull()
    }

    suspend fun updateGalbetraContacts(items: Set<GalbetraContact>) = withContext(defaultDispatcher) {
        // All updates share one transaction, so a failure rolls every one of them back. The number
        // fills two placeholders, and hasApp is always set to true.
        db.transaction {
            items.forEach { galbetraContact ->
                db.updateGalbetraContact(true, galbetraContact.number, galbetraContact.number)
            }
        }
    }

    suspend fun remove(id: Int) = withContext(defaultDispatcher) {
        db.removeContact(id)
    }

    /**
     * This is not suspending and does not switch dispatcher, so the write runs on whichever thread
     * calls it.
     */
    fun update(id: Int, name: String, isPrimary: Boolean) {
        db.updateContact(name, isPrimary, id)
    }
}
