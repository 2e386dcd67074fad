/*
 * Keeps a stored copy of the device phone book in step with the system contacts provider and
 * records which entries the remote service knows. The contacts StateFlow mirrors the repository's
 * getAll stream. fetchContacts scans the provider through fetchLocalContacts, upserts each entry,
 * hashes the numbers of entries whose upsert returned false and sends them in chunks to
 * fetchRemoteContacts, which passes results to updateRemoteContacts. After a scan that did not
 * throw, cleanContacts deletes stored rows missing from the scan. The remote lookup, repository
 * update and cleanup each run in their own viewModelScope coroutine, so fetchContacts returns
 * before they finish.
 */
package com.galbetra.android.viewmodel

import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.RawContacts
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galbetra.android.App
import com.galbetra.android.utils.CountryUtil
import com.galbetra.android.utils.HashUtil
import com.galbetra.android.utils.PhoneUtil
import com.galbetra.shared.data.Contact
import com.galbetra.shared.data.GalbetraContact
import com.galbetra.shared.data.ResultApi
import com.galbetra.shared.db.ContactRepository
import com.galbetra.shared.network.RestApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toSet
import kotlinx.datetime.Instant
import kotlinx.serialization.ExperimentalSerializationApi
import kotlin.math.max

@ExperimentalSerializationApi
class ContactViewModel : ViewModel() {
    private val TAG: String = "ContactViewModel"
    private val app = App.instance
    private val phoneUtil = PhoneUtil()
    private val defaultDispatcher = Dispatchers.Default
    private val ioDispatcher = Dispatchers.IO
    /**
     * Gate that lets fetchContacts scan only once until refreshContacts sets it back to true.
     */
    private var shouldFetchContacts: Boolean = true

    private val contactRepository: ContactRepository = app.contactRepository
    /**
     * Started eagerly, so the repository is collected from construction on; readers see an empty
     * list until its first emission.
     */
    var contacts: StateFlow<List<Contact>> = contactRepository.getAll()
        .flowOn(ioDispatcher)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = emptyList(),
        )


    /**
     * Setting the flag first forces fetchContacts to run a full scan even if one already happened.
     */
    suspend fun refreshContacts(): Boolean {
        shouldFetchContacts = true

        return fetchContacts()
    }

    suspend fun fetchContacts(): Boolean {
        if (shouldFetchContacts) {
            // Cleared before the work starts, so a second call made during a scan skips it, and a
            // scan that throws is not retried until refreshContacts.
            shouldFetchContacts = false

            return withContext(Dispatchers.IO) {

                //  Upsert local contacts, then look up the new ones remotely in chunks
                val scanned = mutableSetOf<Int>()
                var scanFailed = false
                // flowOn moves only the provider queries in fetchLocalContacts to the Default
                // dispatcher; the upsert and later steps run on IO.
                val newContacts = fetchLocalContacts()
                    .flowOn(defaultDispatcher)
                    .map {
                        // Each emitted contact's phone-row id is recorded whatever the upsert
                        // returns, so cleanContacts keeps it.
                        scanned.add(it.id)
                        it to contactRepository.upsert(it)
                    }
                    .catch {
                        // Catches exceptions from the provider scan or the upsert and ends the
                        // flow normally, so contacts already passed on still reach the remote
                        // lookup; the flag then blocks cleanup so rows never reached are not
                        // deleted.
                        scanFailed = true
                        Log.d(TAG, it.message.toString())
                    }
                    .filter { !it.second }
                    .map { it.first }
                    .map {
                        // Numbers that formatToMobileE164 rejects become empty and are dropped by
                        // the next filter.
                        it.copy(
                            normalizedNumber = CountryUtil.formatToMobileE164(it.normalizedNumber) ?: ""
                        )
                    }
                    .filter { it.normalizedNumber.isNotEmpty() }
                    .toSet()
                    .asSequence()
                    .chunked(42)
                    .onEach {
                        // Sequence onEach is lazy and only runs when the final toSet consumes it;
                        // 100 numbers give chunks of 42, 42 and 16, so three requests, each in its
                        // own coroutine.
                        fetchRemoteContacts(
                            it.map { contact -> HashUtil().sha256Hex(contact.normalizedNumber) }.toSet()
                        )
                    }
                    .flatten()
                    .map { galbetraContact -> galbetraContact.id }
                    .toSet()

                // When the scan completes, every stored contact no longer in the phone book is removed.
                if (!scanFailed) cleanContacts(scanned)

                // Returned even when the scan failed or remote lookups are still pending.
                true
            }
        }

        // A skipped call also returns true, so callers cannot tell it from a completed scan.
        return true
    }

    /**
     * Runs in a launched coroutine; the caller does not wait for the deletions.
     */
    private fun cleanContacts(scannedIds: Set<Int>) {

        viewModelScope.launch {

            // Checks the current list from getAll against scannedIds and removes the rows whose ids are
            // not in it; the delete matches the phone-book contact id.
            contactRepository.getAll().flowOn(ioDispatcher).first().let {
                // Uses one snapshot from first(). For example, scanned {5, 7} and stored ids 5, 7,
                // 9: only the row with id 9 is removed.
                it.filter { contact ->
                    !scannedIds.contains(
                        contact.id
                    )
                }.forEach { contact ->
                    contactRepository.remove(contact.contactId)
                }
            }
        }
    }

    /**
     * Fire-and-forget: the request runs in its own coroutine and fetchContacts does not wait for
     * it.
     */
    private fun fetchRemoteContacts(hashNumbers: Set<String>) {

        //  Send hashed numbers to remote server
        viewModelScope.launch(Dispatchers.IO) {
            // An error result is ignored, leaving stored contacts as they are.
            when (val result =
                RestApi(profileRepository = app.profileRepository).fetchFriends(
                    hashNumbers
                )) {
                is ResultApi.Success -> {
                    result.data.forEach { Log.i(TAG, "fetchRemoteContacts: $it") }

                    // Only the number and photo of each returned entry are kept, and duplicates
                    // collapse in the set.
                    updateRemoteContacts(result.data.map { GalbetraContact(it.number, it.photo) }
                        .toSet())
                }

                is ResultApi.Error -> {}
            }
        }
    }

    private fun updateRemoteContacts(galbetraContacts: Set<GalbetraContact>) {
        // A further coroutine, so the repository update is not ordered with the caller.
        viewModelScope.launch(ioDispatcher) {
            contactRepository.updateGalbetraContacts(galbetraContacts)
        }
    }

    //  Local contacts Flow
    private fun fetchLocalContacts(): Flow<Contact> = flow {
        // Columns read from each contact's phone rows in the inner query.
        val phoneProjection = listOf(
            RawContacts._ID,
            ContactsContract.Data.CONTACT_ID,
            Phone.TYPE,
            Phone.LABEL,
            Phone.IS_PRIMARY,
            Phone.RAW_CONTACT_ID,
            Phone.NUMBER,
            Phone.NORMALIZED_NUMBER,
        ).toTypedArray()

        // Columns requested from the contacts table; below only _ID, LOOKUP_KEY,
        // DISPLAY_NAME_PRIMARY, CONTACT_LAST_UPDATED_TIMESTAMP and HAS_PHONE_NUMBER are read.
        val projection = listOf(
            Phone._ID,
            Phone.DISPLAY_NAME_PRIMARY,
            Phone.LOOKUP_KEY,
            Phone.PHOTO_THUMBNAIL_URI,
            Phone.HAS_PHONE_NUMBER,
            Phone.PHONETIC_NAME,
            Phone.DISPLAY_NAME_ALTERNATIVE,
            Phone.CONTACT_LAST_UPDATED_TIMESTAMP,
            Phone.PHOTO_URI,
            Phone.PHOTO_THUMBNAIL_URI,
        ).toTypedArray()

        // Phone types accepted as a contact's number; any other type is skipped.
        var mobiles = listOf(
            Phone.TYPE_HOME,
            Phone.TYPE_MOBILE,
            Phone.TYPE_WORK
        )

        val cr = app.contentResolver

        // No selection, so every contact is visited; a null cursor gives an empty flow.
        cr.query(
            ContactsContract.Contacts.CONTENT_URI,
            projection,
            null,
            null,
            null
        )?.use { cur ->
            cur.apply {
                while (moveToNext()) {

                    //  RV data
                    val contactId = getString(getColumnIndexOrThrow(Phone._ID))
                    val lookupKey = getString(getColumnIndexOrThrow(Phone.LOOKUP_KEY))

                    //  Model data
                    val displayName = getString(getColumnIndexOrThrow(Phone.DISPLAY_NAME_PRIMARY))
                    // toLong throws on a null or non-numeric value; fetchContacts catches it and
                    // marks the scan failed.
                    val timestamp = getString(getColumnIndexOrThrow(Phone.CONTACT_LAST_UPDATED_TIMESTAMP)).toLong()

                    //  Local phones
                    val hasNumbers = getString(getColumnIndexOrThrow(Phone.HAS_PHONE_NUMBER))

                    // Contacts without numbers skip the inner query and emit nothing.
                    if (hasNumbers.toInt() > 0) {
                        // One phone query per contact, matched on its contact id.
                        cr.query(
                            Phone.CONTENT_URI,
                            phoneProjection,
                            "${ContactsContract.Data.CONTACT_ID} = ?",
                            arrayOf(contactId),
                            null
                        )?.use { infosCursor ->

                            var firstNumber: Contact? = null

                            // The type column index is clamped to 0 if the column is missing, so a
                            // value is always read.
                            while (infosCursor.moveToNext()) {
                                //  Phone book info
                                val type = infosCursor.getInt(
                                    max(
                                        0,
                                        infosCursor.getColumnIndex(Phone.TYPE)
                                    )
                                )

                                // The label is the platform's text for the type, not the user's
                                // custom label.
                                val label = app.applicationContext.resources.getString(
                                    Phone.getTypeLabelResource(type)
                                )

                                //  Model info
                                val profileId = infosCursor.getString(infosCursor.getColumnIndexOrThrow(Phone._ID)).toInt()

                                val number: String = infosCursor.getString(infosCursor.getColumnIndexOrThrow(Phone.NUMBER))
                                // Falls back to the raw number when the provider has no normalized
                                // form.
                                val normalized = infosCursor.getString(
                                    infosCursor.getColumnIndexOrThrow(
                                        Phone.NORMALIZED_NUMBER
                                    )
                                ) ?: number


                                // Primary only when the stored value is exactly "1".
                                val isPrimary = infosCursor.getString(infosCursor.getColumnIndexOrThrow(Phone.IS_PRIMARY)) == "1"

                                // Only the first row of an accepted type becomes the Contact; with
                                // rows fax, mobile, home, the mobile row is used and later rows
                                // are read but discarded.
                                if (type in mobiles && firstNumber == null) {
                                    val phoneNumber = phoneUtil.format(normalized)

                                    firstNumber = Contact(
                                        id = profileId,
                                        number = number,
                                        contactId = contactId.toInt(),
                                        normalizedNumber = normalized,
                                        beautifiedNumber = phoneNumber?.international ?: normalized,
                                        type = type,
                                        typeResource = label,
                                        lookupKey = lookupKey,
                                        name = displayName,
                                        isPrimary = isPrimary,
                                        hasApp = false,
                                        lastUpdate = Instant.fromEpochMilliseconds(timestamp),
                                    )
                                }
                            }

                            // At most one Contact per phone-book contact, emitted after its cursor
                            // is read; contacts with no accepted type emit nothing and so are
                            // never added to the scanned ids.
                            if (firstNumber != null) emit(firstNumber)
                        }
                    }
                }
            }
        }
    }
}
