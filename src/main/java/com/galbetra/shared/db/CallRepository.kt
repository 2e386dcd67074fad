/*
 * Reads and writes recent calls joined with their contacts through a SQLDelight-generated database
 * that each instance builds once from the driver factory. Read queries map every joined row into a
 * RecentCall, whose nested contact is built only when the joined contact_id is present. The list
 * read is exposed as a Flow that re-emits whenever the query is notified of changes. Single-row
 * reads and all writes switch to the injected dispatcher, which is Dispatchers.Default unless
 * another is passed in.
 */
package com.galbetra.shared.db

import com.galbetra.shared.data.Contact as ContactModel
import com.galbetra.shared.data.RecentCall
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList

import garvotix.Call
import garvotix.Contact
import garvotix.Feed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class CallRepository(
    databaseDriverFactory: DatabaseDriverFactory,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
) {
    /**
     * The Call, Contact and Feed adapters all receive the same dateAdapter.
     */
    private val database = AppDatabase(
        databaseDriverFactory.createDriver(),
        Call.Adapter(dateAdapter),
        Contact.Adapter(dateAdapter),
        Feed.Adapter(dateAdapter)
    )
    private val db = database.appDatabaseQueries

    /**
     * Because this is a getter, each access builds a new query and Flow. The lambda's parameters
     * are matched to the query's columns by position, not by name. A row whose contact_id is null
     * keeps the call's own contactId but gets a null contact. When contact_id is present, every
     * other contact column is force-unwrapped, so a null in any of them throws during mapping.
     */
    val all: Flow<List<RecentCall>>
        get() = db.getCallsAndContact(
        ) { id, date, cost, number, beautified_number, is_outgoing, has_video, is_answered, duration, contactId, contact_id, contact_sync_id, name, contact_number, profile_picture_url, group_id, contact_info_email, contact_info_address, note, is_favourite, is_blocked, updatedAt ->
            RecentCall(
                id = id,
                date = date,
                cost = cost,
                contactId = contactId,
                number = number,
                beautifiedNumber = beautified_number,
                isOutgoing = is_outgoing,
                hasVideo = has_video,
                isAnswered = is_answered,
                duration = duration,
                contact = contact_id?.run {
                    ContactModel(
                        contact_id,
                        name!!,
                        contact_sync_id!!,
                        contact_number!!,
                        profile_picture_url!!,
                        group_id!!,
                        contact_info_email!!,
                        contact_info_address!!,
                        note!!,
                        is_favourite!!,
                        is_blocked!!,
                        updatedAt!!
                    )
                }
            )
        }.asFlow().mapToList()

    /**
     * The property all already compiles to a JVM getter named getAll, so this function is renamed
     * to getAllCalls to avoid a signature clash.
     */
    @JvmName("getAllCalls")
    fun getAll(): Flow<List<RecentCall>> = all

    /**
     * Uses the same row mapping and the same force-unwrap rules as all. executeAsOneOrNull returns
     * null when no row matches and throws if more than one row matches.
     */
    suspend fun get(id: String): RecentCall? = withContext(defaultDispatcher) {
        db.getCallAndContact(
            id
        ) { id, date, cost, number, beautified_number, is_outgoing, has_video, is_answered, duration, contactId, contact_id, contact_sync_id, name, contact_number, profile_picture_url, group_id, contact_info_email, contact_info_address, note, is_favourite, is_blocked, updatedAt ->
            RecentCall(
                id = id,
                date = date,
                cost = cost,
                contactId = contactId,
                number = number,
                beautifiedNumber = beautified_number,
                isOutgoing = is_outgoing,
                hasVideo = has_video,
                isAnswered = is_answered,
                duration = duration,
                contact = contact_id?.run {
                    ContactModel(
                        contact_id,
                        name!!,
                        contact_sync_id!!,
                        contact_number!!,
                        profile_picture_url!!,
                        group_id!!,
                        contact_info_email!!,
                        contact_info_address!!,
                        note!!,
                        is_favourite!!,
                        is_blocked!!,
                        updatedAt!!
                    )
                }
            )
        }.executeAsOneOrNull()
    }

    /**
     * Only the call's own columns are written; the nested contact is ignored, and the call is
     * linked to a contact only through contactId.
     */
    suspend fun save(item: RecentCall) = withContext(defaultDispatcher) {
        db.saveCall(
            id = item.id,
            date = item.date,
            cost = item.cost,
            number = item.number,
            beautified_number = item.beautifiedNumber,
            isOutgoing = item.isOutgoing,
            hasVideo = item.hasVideo,
            isAnswered = item.isAnswered,
            duration = item.duration,
            contactId = item.contactId
        )
    }

    suspend fun update(id: String, cost: Double, isAnswered: Boolean, duration: Long) =
        withContext(defaultDispatcher) {
            // Arguments are positional and follow updateCall's parameter order, which is cost,
            // duration, isAnswered and then id, not this method's order.
            db.updateCall(
                cost,
                duration,
                isAnswered,
                id
            )
        }
}
