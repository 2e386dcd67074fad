/*
 * Maps SQLite tables for contacts, rates, wallets, transaction history, feeds and calls to Kotlin
 * through SQLDelight queries and write statements on a shared SqlDriver. Each read comes in two
 * forms: a generic one that builds a Query whose mapper turns each cursor row into any T, and an
 * overload that passes a constructor for the row's data class. Queries register in per-query
 * listener lists held as fields here. Every write runs its SQL through the driver and then calls
 * notifyQueries with the lists whose results it may change, so listening queries re-run. Instant
 * columns go through the adapters on the database object, encoded on write and decoded on read.
 */
package com.galbetra.shared.db.shared

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

import garvotix.AppDatabaseQueries
import garvotix.Call
import garvotix.Contact
import garvotix.Feed
import garvotix.GetCallAndContact
import garvotix.GetCallsAndContact
import garvotix.Historique
import garvotix.Rate
import garvotix.Wallet

import kotlinx.datetime.Instant

/**
 * Implements AppDatabaseQueries over the given driver, with TransacterImpl supplying notifyQueries
 * and transaction handling. The database reference supplies the column adapters and the listener
 * lists named in each write's notification set.
 */
internal class AppDatabaseQueriesImpl(
  internal val database: AppDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), AppDatabaseQueries {
  /**
   * Holds the Query objects built on getContacts that currently have listeners. SQLDelight adds a
   * query here when its first listener attaches and removes it when the last one detaches.
   * copyOnWriteList lets listeners attach or detach while a notification is iterating the list.
   * Every write to the contact table includes this list in what it notifies.
   */
  internal val getContacts: MutableList<Query<*>> = copyOnWriteList()

  internal val getContactsById: MutableList<Query<*>> = copyOnWriteList()

  internal val getContactByContactId: MutableList<Query<*>> = copyOnWriteList()

  internal val getContact: MutableList<Query<*>> = copyOnWriteList()

  internal val getRates: MutableList<Query<*>> = copyOnWriteList()

  internal val getWallets: MutableList<Query<*>> = copyOnWriteList()

  internal val getTransactions: MutableList<Query<*>> = copyOnWriteList()

  internal val getTransactionsByType: MutableList<Query<*>> = copyOnWriteList()

  internal val getFeeds: MutableList<Query<*>> = copyOnWriteList()

  internal val getCalls: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Filled by GetCallAndContactQuery. Writes to either the call or the contact table notify it,
   * because its rows carry columns from both tables.
   */
  internal val getCallAndContact: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Filled by the getCallsAndContact queries, which read both tables, so both call writes and
   * contact writes include it in their notification sets.
   */
  internal val getCallsAndContact: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Builds a GetContactsQuery. Nothing runs until the query is executed, and on each execution the
   * mapper is called once per row. Columns are read by position 0 to 11, so the contact table's
   * column order as returned by SELECT * must match this list. Every column is treated as
   * non-null, so a NULL in any of them makes !! throw. Ids and type come back as Long and are
   * narrowed with toInt, which wraps values outside the Int range. Each flag reads true only for a
   * stored 1, so 0 or any other number gives false.
   */
  public override fun <T : Any> getContacts(
    number: String,
    normalized_number: String,
    name: String,
    mapper: (
      id: Int,
      contact_id: Int,
      number: String,
      normalized_number: String,
      beautified_number: String,
      type: Int,
      type_resource: String,
      lookup_key: String,
      name: String,
      is_primary: Boolean,
      has_app: Boolean,
      last_update: Instant
    ) -> T
  ): Query<T> = GetContactsQuery(number, normalized_number, name) { cursor ->
    mapper(
      cursor.getLong(0)!!.toInt(),
      cursor.getLong(1)!!.toInt(),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!.toInt(),
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getLong(9)!!.toInt() == 1,
      cursor.getLong(10)!!.toInt() == 1,
      database.contactAdapter.last_updateAdapter.decode(cursor.getLong(11)!!)
    )
  }

  /**
   * Passes a lambda that forwards the twelve row values straight into the Contact constructor in
   * the same order, so callers get Contact rows without writing a mapper. The trailing underscores
   * on some lambda parameters keep them apart from this method's own parameters.
   */
  public override fun getContacts(
    number: String,
    normalized_number: String,
    name: String
  ): Query<Contact> = getContacts(number, normalized_number, name) { id, contact_id, number_,
      normalized_number_, beautified_number, type, type_resource, lookup_key, name_, is_primary,
      has_app, last_update ->
    Contact(
      id,
      contact_id,
      number_,
      normalized_number_,
      beautified_number,
      type,
      type_resource,
      lookup_key,
      name_,
      is_primary,
      has_app,
      last_update
    )
  }

  /**
   * Uses the same twelve-column mapping as getContacts, but the query compares id with =. It
   * returns the rows whose id equals the argument, ordered by name, and an empty result when none
   * match.
   */
  public override fun <T : Any> getContactsById(id: Int, mapper: (
    id: Int,
    contact_id: Int,
    number: String,
    normalized_number: String,
    beautified_number: String,
    type: Int,
    type_resource: String,
    lookup_key: String,
    name: String,
    is_primary: Boolean,
    has_app: Boolean,
    last_update: Instant
  ) -> T): Query<T> = GetContactsByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!.toInt(),
      cursor.getLong(1)!!.toInt(),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!.toInt(),
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getLong(9)!!.toInt() == 1,
      cursor.getLong(10)!!.toInt() == 1,
      database.contactAdapter.last_updateAdapter.decode(cursor.getLong(11)!!)
    )
  }

  public override fun getContactsById(id: Int): Query<Contact> = getContactsById(id) { id_,
      contact_id, number, normalized_number, beautified_number, type, type_resource, lookup_key,
      name, is_primary, has_app, last_update ->
    Contact(
      id_,
      contact_id,
      number,
      normalized_number,
      beautified_number,
      type,
      type_resource,
      lookup_key,
      name,
      is_primary,
      has_app,
      last_update
    )
  }

  /**
   * Matches on contact_id, the same key updateContact and removeContact use. The result is a list
   * ordered by name rather than a single row, and the mapping is the same twelve-column read the
   * other contact queries use.
   */
  public override fun <T : Any> getContactByContactId(contact_id: Int, mapper: (
    id: Int,
    contact_id: Int,
    number: String,
    normalized_number: String,
    beautified_number: String,
    type: Int,
    type_resource: String,
    lookup_key: String,
    name: String,
    is_primary: Boolean,
    has_app: Boolean,
    last_update: Instant
  ) -> T): Query<T> = GetContactByContactIdQuery(contact_id) { cursor ->
    mapper(
      cursor.getLong(0)!!.toInt(),
      cursor.getLong(1)!!.toInt(),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!.toInt(),
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getLong(9)!!.toInt() == 1,
      cursor.getLong(10)!!.toInt() == 1,
      database.contactAdapter.last_updateAdapter.decode(cursor.getLong(11)!!)
    )
  }

  public override fun getContactByContactId(contact_id: Int): Query<Contact> =
      getContactByContactId(contact_id) { id, contact_id_, number, normalized_number,
      beautified_number, type, type_resource, lookup_key, name, is_primary, has_app, last_update ->
    Contact(
      id,
      contact_id_,
      number,
      normalized_number,
      beautified_number,
      type,
      type_resource,
      lookup_key,
      name,
      is_primary,
      has_app,
      last_update
    )
  }

  /**
   * Looks up by exact normalized_number rather than LIKE, and the SQL stops after one row. A
   * caller reading it with executeAsOneOrNull therefore gets either that row or null.
   */
  public override fun <T : Any> getContact(normalized_number: String, mapper: (
    id: Int,
    contact_id: Int,
    number: String,
    normalized_number: String,
    beautified_number: String,
    type: Int,
    type_resource: String,
    lookup_key: String,
    name: String,
    is_primary: Boolean,
    has_app: Boolean,
    last_update: Instant
  ) -> T): Query<T> = GetContactQuery(normalized_number) { cursor ->
    mapper(
      cursor.getLong(0)!!.toInt(),
      cursor.getLong(1)!!.toInt(),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!.toInt(),
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getLong(9)!!.toInt() == 1,
      cursor.getLong(10)!!.toInt() == 1,
      database.contactAdapter.last_updateAdapter.decode(cursor.getLong(11)!!)
    )
  }

  public override fun getContact(normalized_number: String): Query<Contact> =
      getContact(normalized_number) { id, contact_id, number, normalized_number_, beautified_number,
      type, type_resource, lookup_key, name, is_primary, has_app, last_update ->
    Contact(
      id,
      contact_id,
      number,
      normalized_number_,
      beautified_number,
      type,
      type_resource,
      lookup_key,
      name,
      is_primary,
      has_app,
      last_update
    )
  }

  /**
   * Filters by a LIKE pattern on name and reads three non-null columns: id and name as strings,
   * and rate with getDouble. Rows come back sorted by name.
   */
  public override fun <T : Any> getRates(name: String, mapper: (
    id: String,
    name: String,
    rate: Double
  ) -> T): Query<T> = GetRatesQuery(name) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getDouble(2)!!
    )
  }

  public override fun getRates(name: String): Query<Rate> = getRates(name) { id, name_, rate ->
    Rate(
      id,
      name_,
      rate
    )
  }

  /**
   * Takes no arguments, so it uses SQLDelight's generic Query with the SQL inline instead of a
   * dedicated subclass. The library uses the identifier, the getWallets listener list and the file
   * and label strings to run and describe it. is_default reads true only for a stored 1, which
   * matches the 1L or 0L that saveWallet binds.
   */
  public override fun <T : Any> getWallets(mapper: (
    id: String,
    type: String,
    name: String,
    last4: String,
    is_default: Boolean
  ) -> T): Query<T> = Query(-1_328_500_172, getWallets, driver, "AppDatabase.sq", "getWallets",
      "SELECT * FROM wallet ORDER BY name") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!.toInt() == 1
    )
  }

  public override fun getWallets(): Query<Wallet> = getWallets { id, type, name, last4,
      is_default ->
    Wallet(
      id,
      type,
      name,
      last4,
      is_default
    )
  }

  /**
   * date is read here as a raw Long. Feed and call dates, by contrast, are decoded into Instants by
   * their table's adapter.
   */
  public override fun <T : Any> getTransactions(mapper: (
    id: String,
    date: Long,
    amount: Double,
    detail: String,
    type: String
  ) -> T): Query<T> = Query(-1_970_859_269, getTransactions, driver, "AppDatabase.sq",
      "getTransactions", "SELECT * FROM historique ORDER BY date DESC") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!,
      cursor.getDouble(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!
    )
  }

  /**
   * Wraps each historique row in Historique, leaving the date as the stored Long. Rows arrive
   * newest first because the SQL sorts by date descending.
   */
  public override fun getTransactions(): Query<Historique> = getTransactions { id, date, amount,
      detail, type ->
    Historique(
      id,
      date,
      amount,
      detail,
      type
    )
  }

  /**
   * Filters historique by exact type with = and then sorts by date descending. Its column order
   * and raw Long date match getTransactions, so a change to one mapping needs the same change in
   * the other.
   */
  public override fun <T : Any> getTransactionsByType(type: String, mapper: (
    id: String,
    date: Long,
    amount: Double,
    detail: String,
    type: String
  ) -> T): Query<T> = GetTransactionsByTypeQuery(type) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!,
      cursor.getDouble(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!
    )
  }

  public override fun getTransactionsByType(type: String): Query<Historique> =
      getTransactionsByType(type) { id, date, amount, detail, type_ ->
    Historique(
      id,
      date,
      amount,
      detail,
      type_
    )
  }

  /**
   * Decodes column 1 through the feed adapter, the same adapter saveFeed uses to encode it, so the
   * two directions must agree. Rows are ordered by the stored encoded value, descending.
   */
  public override fun <T : Any> getFeeds(mapper: (
    id: String,
    date: Instant,
    type: String,
    amount: Double,
    detail: String
  ) -> T): Query<T> = Query(1_471_296_431, getFeeds, driver, "AppDatabase.sq", "getFeeds",
      "SELECT * FROM feed ORDER BY date DESC") { cursor ->
    mapper(
      cursor.getString(0)!!,
      database.feedAdapter.dateAdapter.decode(cursor.getLong(1)!!),
      cursor.getString(2)!!,
      cursor.getDouble(3)!!,
      cursor.getString(4)!!
    )
  }

  public override fun getFeeds(): Query<Feed> = getFeeds { id, date, type, amount, detail ->
    Feed(
      id,
      date,
      type,
      amount,
      detail
    )
  }

  /**
   * ORDER BY date sorts the stored epoch milliseconds, that is, in time order.
   */
  public override fun <T : Any> getCalls(mapper: (
    id: String,
    date: Instant,
    cost: Double,
    number: String,
    beautified_number: String,
    isOutgoing: Boolean,
    hasVideo: Boolean,
    isAnswered: Boolean,
    duration: Long,
    contactId: Int
  ) -> T): Query<T> = Query(1_468_413_679, getCalls, driver, "AppDatabase.sq", "getCalls",
      "SELECT * FROM call ORDER BY date DESC") { cursor ->
    mapper(
      cursor.getString(0)!!,
      database.callAdapter.dateAdapter.decode(cursor.getLong(1)!!),
      cursor.getDouble(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!.toInt() == 1,
      cursor.getLong(6)!!.toInt() == 1,
      cursor.getLong(7)!!.toInt() == 1,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!.toInt()
    )
  }

  /**
   * Builds Call rows from the getCalls mapping. duration stays a Long, while contactId is narrowed
   * with toInt, which wraps values outside the Int range.
   */
  public override fun getCalls(): Query<Call> = getCalls { id, date, cost, number,
      beautified_number, isOutgoing, hasVideo, isAnswered, duration, contactId ->
    Call(
      id,
      date,
      cost,
      number,
      beautified_number,
      isOutgoing,
      hasVideo,
      isAnswered,
      duration,
      contactId
    )
  }

  /**
   * Runs a LEFT JOIN of call to contact for one call id, so each row holds 22 columns: the call's
   * 10 followed by the contact's 12. Call columns 0 to 9 use !! and must be non-null. Contact
   * columns 10 to 21 are read as nullable, because a call whose contactId matches no contact.id
   * still yields a row with NULL in every contact column. For such a row, is_primary, has_app and
   * last_update come back null rather than false or a decoded value, since let runs only on a
   * non-null Long.
   */
  public override fun <T : Any> getCallAndContact(id: String, mapper: (
    id: String,
    date: Instant,
    cost: Double,
    number: String,
    beautified_number: String,
    isOutgoing: Boolean,
    hasVideo: Boolean,
    isAnswered: Boolean,
    duration: Long,
    callContactId: Int,
    id_: Int?,
    contact_id: Int?,
    number_: String?,
    normalized_number: String?,
    beautified_number_: String?,
    type: Int?,
    type_resource: String?,
    lookup_key: String?,
    name: String?,
    is_primary: Boolean?,
    has_app: Boolean?,
    last_update: Instant?
  ) -> T): Query<T> = GetCallAndContactQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      database.callAdapter.dateAdapter.decode(cursor.getLong(1)!!),
      cursor.getDouble(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!.toInt() == 1,
      cursor.getLong(6)!!.toInt() == 1,
      cursor.getLong(7)!!.toInt() == 1,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!.toInt(),
      cursor.getLong(10)?.toInt(),
      cursor.getLong(11)?.toInt(),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getLong(15)?.toInt(),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getLong(19)?.toInt()?.let { it == 1 },
      cursor.getLong(20)?.toInt()?.let { it == 1 },
      cursor.getLong(21)?.let { database.contactAdapter.last_updateAdapter.decode(it) }
    )
  }

  /**
   * The doubled and tripled underscores only avoid clashes with other names in scope. Values reach
   * GetCallAndContact in column order: call fields first, then the nullable contact fields.
   */
  public override fun getCallAndContact(id: String): Query<GetCallAndContact> =
      getCallAndContact(id) { id_, date, cost, number, beautified_number, isOutgoing, hasVideo,
      isAnswered, duration, callContactId, id__, contact_id, number_, normalized_number,
      beautified_number_, type, type_resource, lookup_key, name, is_primary___, has_app___,
      last_update ->
    GetCallAndContact(
      id_,
      date,
      cost,
      number,
      beautified_number,
      isOutgoing,
      hasVideo,
      isAnswered,
      duration,
      callContactId,
      id__,
      contact_id,
      number_,
      normalized_number,
      beautified_number_,
      type,
      type_resource,
      lookup_key,
      name,
      is_primary___,
      has_app___,
      last_update
    )
  }

  /**
   * Same 22-column read as getCallAndContact, but over every call with no WHERE clause. Having no
   * parameters, it uses the generic Query with inline SQL. The two methods share their row
   * mapping, so a column change in either table means editing both mappers.
   */
  public override fun <T : Any> getCallsAndContact(mapper: (
    id: String,
    date: Instant,
    cost: Double,
    number: String,
    beautified_number: String,
    isOutgoing: Boolean,
    hasVideo: Boolean,
    isAnswered: Boolean,
    duration: Long,
    callContactId: Int,
    id_: Int?,
    contact_id: Int?,
    number_: String?,
    normalized_number: String?,
    beautified_number_: String?,
    type: Int?,
    type_resource: String?,
    lookup_key: String?,
    name: String?,
    is_primary: Boolean?,
    has_app: Boolean?,
    last_update: Instant?
  ) -> T): Query<T> = Query(1_395_672_728, getCallsAndContact, driver, "AppDatabase.sq",
      "getCallsAndContact",
      "SELECT * FROM call LEFT JOIN contact ON call.contactId = contact.id ORDER BY date DESC") { cursor ->
    mapper(
      cursor.getString(0)!!,
      database.callAdapter.dateAdapter.decode(cursor.getLong(1)!!),
      cursor.getDouble(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!.toInt() == 1,
      cursor.getLong(6)!!.toInt() == 1,
      cursor.getLong(7)!!.toInt() == 1,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!.toInt(),
      cursor.getLong(10)?.toInt(),
      cursor.getLong(11)?.toInt(),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getLong(15)?.toInt(),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getLong(19)?.toInt()?.let { it == 1 },
      cursor.getLong(20)?.toInt()?.let { it == 1 },
      cursor.getLong(21)?.let { database.contactAdapter.last_updateAdapter.decode(it) }
    )
  }

  /**
   * Produces GetCallsAndContact rather than GetCallAndContact, though the two mappings are
   * identical column for column.
   */
  public override fun getCallsAndContact(): Query<GetCallsAndContact> =
      getCallsAndContact { id, date, cost, number, beautified_number, isOutgoing, hasVideo,
      isAnswered, duration, callContactId, id_, contact_id, number_, normalized_number,
      beautified_number_, type, type_resource, lookup_key, name, is_primary___, has_app___,
      last_update ->
    GetCallsAndContact(
      id,
      date,
      cost,
      number,
      beautified_number,
      isOutgoing,
      hasVideo,
      isAnswered,
      duration,
      callContactId,
      id_,
      contact_id,
      number_,
      normalized_number,
      beautified_number_,
      type,
      type_resource,
      lookup_key,
      name,
      is_primary___,
      has_app___,
      last_update
    )
  }

  /**
   * Writes one contact row with INSERT OR REPLACE. If the new row would break a uniqueness
   * constraint, SQLite deletes the conflicting row and then inserts this one, so the same call
   * both creates and overwrites. id is the only nullable parameter and is bound as SQL NULL when
   * null.
   */
  public override fun saveContact(
    id: Int?,
    contact_id: Int,
    number: String,
    normalized_number: String,
    beautified_number: String,
    type: Int,
    type_resource: String,
    lookup_key: String,
    name: String,
    is_primary: Boolean,
    has_app: Boolean,
    last_update: Instant
  ) {
    // The third argument, 12, is the number of bound parameters and must equal the count of ?
    // placeholders in the statement.
    driver.execute(1_006_097_171,
        """INSERT OR REPLACE INTO contact (id, contact_id, number, normalized_number, beautified_number, type, type_resource, lookup_key, name, is_primary, has_app, last_update) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""",
        12) {
      // Parameter indices are one-based and follow the column list in the SQL text. Changing the
      // column order means changing both together.
      bindLong(1, id?.toLong())
      bindLong(2, contact_id.toLong())
      bindString(3, number)
      bindString(4, normalized_number)
      bindString(5, beautified_number)
      bindLong(6, type.toLong())
      bindString(7, type_resource)
      bindString(8, lookup_key)
      bindString(9, name)
      // Flags are stored as 1 or 0, and the readers treat only 1 as true, so the values
      // round-trip.
      bindLong(10, if (is_primary) 1L else 0L)
      bindLong(11, if (has_app) 1L else 0L)
      // last_update is encoded with the contact adapter, which matches the decode used
      // when column 11 is read back.
      bindLong(12, database.contactAdapter.last_updateAdapter.encode(last_update))
    }
    // Notifies every query that reads contact columns: the four contact lookups and both
    // call-and-contact joins, whose joined columns change with the contact. Outside a transaction
    // the listeners fire right away. Inside one, TransacterImpl holds the notification until the
    // transaction ends successfully and registers a given identifier only once.
    notifyQueries(1_006_097_171) {
      database.appDatabaseQueries.getContact +
          database.appDatabaseQueries.getContacts +
          database.appDatabaseQueries.getContactByContactId +
          database.appDatabaseQueries.getCallsAndContact +
          database.appDatabaseQueries.getContactsById +
          database.appDatabaseQueries.getCallAndContact
    }
  }

  /**
   * Changes only name and is_primary, on every row whose contact_id equals the argument. If no row
   * matches, nothing changes, but the notification still runs. The parameters follow the
   * placeholder order: name, is_primary, then the key.
   */
  public override fun updateContact(
    name: String,
    is_primary: Boolean,
    contact_id: Int
  ) {
    driver.execute(-1_940_143_545,
        """UPDATE contact SET name = ?, is_primary = ? WHERE contact_id = ?""", 3) {
          bindString(1, name)
          bindLong(2, if (is_primary) 1L else 0L)
          bindLong(3, contact_id.toLong())
        }
    // Uses the same six-list notification set as saveContact. Any new query that reads the contact
    // table has to be added to all four contact writers.
    notifyQueries(-1_940_143_545) {
      database.appDatabaseQueries.getContact +
          database.appDatabaseQueries.getContacts +
          database.appDatabaseQueries.getContactByContactId +
          database.appDatabaseQueries.getCallsAndContact +
          database.appDatabaseQueries.getContactsById +
          database.appDatabaseQueries.getCallAndContact
    }
  }

  /**
   * Deletes every contact row with the given contact_id. The notification includes both joins
   * because their contact columns can change when a contact row disappears.
   */
  public override fun removeContact(contact_id: Int) {
    driver.execute(751_299_116, """DELETE FROM contact WHERE contact_id = ?""", 1) {
          bindLong(1, contact_id.toLong())
        }
    notifyQueries(751_299_116) {
      database.appDatabaseQueries.getContact +
          database.appDatabaseQueries.getContacts +
          database.appDatabaseQueries.getContactByContactId +
          database.appDatabaseQueries.getCallsAndContact +
          database.appDatabaseQueries.getContactsById +
          database.appDatabaseQueries.getCallAndContact
    }
  }

  /**
   * Sets has_app on every contact whose normalized_number equals the first string or whose number
   * equals the second, so one call can update several rows. Passing a normalized form and a raw
   * form of the same number reaches rows stored under either.
   */
  public override fun updateGalbetraContact(
    has_app: Boolean,
    normalized_number: String,
    number: String
  ) {
    driver.execute(271_539_762,
        """UPDATE contact SET has_app = ? WHERE normalized_number = ? OR number = ?""", 3) {
          bindLong(1, if (has_app) 1L else 0L)
          bindString(2, normalized_number)
          bindString(3, number)
        }
    notifyQueries(271_539_762) {
      database.appDatabaseQueries.getContact +
          database.appDatabaseQueries.getContacts +
          database.appDatabaseQueries.getContactByContactId +
          database.appDatabaseQueries.getCallsAndContact +
          database.appDatabaseQueries.getContactsById +
          database.appDatabaseQueries.getCallAndContact
    }
  }

  /**
   * Inserts or replaces a rate. getRates is the only query here that reads the rate table, so its
   * list is the only one notified.
   */
  public override fun saveRate(
    id: String,
    name: String,
    rate: Double
  ) {
    driver.execute(1_740_454_605,
        """INSERT OR REPLACE INTO rate (id, name, rate) VALUES (?, ?, ?)""", 3) {
          bindString(1, id)
          bindString(2, name)
          bindDouble(3, rate)
        }
    notifyQueries(1_740_454_605) { database.appDatabaseQueries.getRates }
  }

  /**
   * Rewrites name and rate for the row with the given id. An id that does not exist updates zero
   * rows and raises no error.
   */
  public override fun updateRate(
    name: String,
    rate: Double,
    id: String
  ) {
    driver.execute(514_766_873, """UPDATE rate SET name = ?, rate = ? WHERE id = ?""", 3) {
          bindString(1, name)
          bindDouble(2, rate)
          bindString(3, id)
        }
    notifyQueries(514_766_873) { database.appDatabaseQueries.getRates }
  }

  /**
   * Stores a wallet with INSERT OR REPLACE, so saving a row that conflicts on a unique key
   * overwrites the old one. is_default is bound as 1 or 0.
   */
  public override fun saveWallet(
    id: String,
    type: String,
    name: String,
    last4: String,
    is_default: Boolean
  ) {
    driver.execute(1_977_514_662,
        """INSERT OR REPLACE INTO wallet(id, type, name, last4, is_default) VALUES (?, ?, ?, ?, ?)""",
        5) {
          bindString(1, id)
          bindString(2, type)
          bindString(3, name)
          bindString(4, last4)
          bindLong(5, if (is_default) 1L else 0L)
        }
    notifyQueries(1_977_514_662) { database.appDatabaseQueries.getWallets }
  }

  public override fun removeWallet(id: String) {
    driver.execute(999_464_045, """DELETE FROM wallet WHERE id = ?""", 1) {
          bindString(1, id)
        }
    notifyQueries(999_464_045) { database.appDatabaseQueries.getWallets }
  }

  public override fun removeWallets() {
    // Deletes all wallet rows in one statement with no parameters, hence the count 0 and no binder
    // lambda.
    driver.execute(918_614_438, """DELETE FROM wallet""", 0)
    notifyQueries(918_614_438) { database.appDatabaseQueries.getWallets }
  }

  /**
   * Uses INSERT OR IGNORE, so a row that would conflict with an existing one is skipped silently
   * and the existing row keeps its values. The notification fires either way. date is bound as the
   * raw Long with no adapter, matching how the transaction readers return it.
   */
  public override fun saveTransaction(
    id: String,
    date: Long,
    amount: Double,
    detail: String,
    type: String
  ) {
    driver.execute(-2_076_520_367,
        """INSERT OR IGNORE INTO historique (id, date, amount, detail, type) VALUES (?, ?, ?, ?, ?)""",
        5) {
          bindString(1, id)
          bindLong(2, date)
          bindDouble(3, amount)
          bindString(4, detail)
          bindString(5, type)
        }
    // Notifies both transaction readers, since a new row can appear in the full list and in the
    // list for its type.
    notifyQueries(-2_076_520_367) {
      database.appDatabaseQueries.getTransactions +
          database.appDatabaseQueries.getTransactionsByType
    }
  }

  public override fun removeTransaction(id: String) {
    driver.execute(-762_858_774, """DELETE FROM historique WHERE id = ?""", 1) {
          bindString(1, id)
        }
    notifyQueries(-762_858_774) {
      database.appDatabaseQueries.getTransactions +
          database.appDatabaseQueries.getTransactionsByType
    }
  }

  /**
   * Uses a plain INSERT with no conflict clause. If the row breaks a constraint, the driver's
   * execute throws and the notification after it is never reached.
   */
  public override fun saveFeed(
    id: String,
    date: Instant,
    type: String,
    amount: Double,
    detail: String
  ) {
    driver.execute(1_740_100_491,
        """INSERT INTO feed(id, date, type, amount, detail) VALUES (?, ?, ?, ?, ?)""", 5) {
          bindString(1, id)
          bindLong(2, database.feedAdapter.dateAdapter.encode(date))
          bindString(3, type)
          bindDouble(4, amount)
          bindString(5, detail)
        }
    notifyQueries(1_740_100_491) { database.appDatabaseQueries.getFeeds }
  }

  public override fun removeFeed(id: String) {
    driver.execute(1_908_914_962, """DELETE FROM feed WHERE id = ?""", 1) {
          bindString(1, id)
        }
    notifyQueries(1_908_914_962) { database.appDatabaseQueries.getFeeds }
  }

  /**
   * Stores a call with INSERT OR REPLACE. The date goes through the call adapter, the same one the
   * call readers decode with, and the three flags are stored as 1 or 0. contactId is stored as
   * given, and the joins return null contact columns when no contact.id matches it.
   */
  public override fun saveCall(
    id: String,
    date: Instant,
    cost: Double,
    number: String,
    beautified_number: String,
    isOutgoing: Boolean,
    hasVideo: Boolean,
    isAnswered: Boolean,
    duration: Long,
    contactId: Int
  ) {
    driver.execute(1_740_007_499,
        """INSERT OR REPLACE INTO call(id, date, cost, number, beautified_number, isOutgoing, hasVideo, isAnswered, duration, contactId) VALUES(?, ?, ?, ?,  ?, ?, ?, ?, ?, ?)""",
        10) {
          bindString(1, id)
          bindLong(2, database.callAdapter.dateAdapter.encode(date))
          bindDouble(3, cost)
          bindString(4, number)
          bindString(5, beautified_number)
          bindLong(6, if (isOutgoing) 1L else 0L)
          bindLong(7, if (hasVideo) 1L else 0L)
          bindLong(8, if (isAnswered) 1L else 0L)
          bindLong(9, duration)
          bindLong(10, contactId.toLong())
        }
    // Call writes notify getCalls and both joins. The contact-only queries are left out because
    // they never read the call table.
    notifyQueries(1_740_007_499) {
      database.appDatabaseQueries.getCallsAndContact +
          database.appDatabaseQueries.getCalls +
          database.appDatabaseQueries.getCallAndContact
    }
  }

  /**
   * Updates cost, duration and isAnswered for one call id, leaving date, number and contactId
   * unchanged. The placeholder order is cost, duration, isAnswered, id, matching the binds below.
   */
  public override fun updateCall(
    cost: Double,
    duration: Long,
    isAnswered: Boolean,
    id: String
  ) {
    driver.execute(514_319_767, """UPDATE call SET cost = ?, duration = ?, isAnswered = ? WHERE id = ?""", 4)
        {
          bindDouble(1, cost)
          bindLong(2, duration)
          bindLong(3, if (isAnswered) 1L else 0L)
          bindString(4, id)
        }
    notifyQueries(514_319_767) {
      database.appDatabaseQueries.getCallsAndContact +
          database.appDatabaseQueries.getCalls +
          database.appDatabaseQueries.getCallAndContact
    }
  }

  /**
   * Removes one call by id and notifies the same three call readers as the other call writes.
   */
  public override fun removeCall(id: String) {
    driver.execute(1_908_821_970, """DELETE FROM call WHERE id = ?""", 1) {
          bindString(1, id)
        }
    notifyQueries(1_908_821_970) {
      database.appDatabaseQueries.getCallsAndContact +
          database.appDatabaseQueries.getCalls +
          database.appDatabaseQueries.getCallAndContact
    }
  }

  /**
   * For example, with name "a", rate 1.0 and id "r1", and the same three values as the second set,
   * the UPDATE changes row r1 if it exists. The INSERT OR REPLACE then writes those same values,
   * so the row ends up as given whether or not it existed before. The two sets are bound
   * independently, so different ids touch two different rows.
   */
  public override fun upsertingRate(
    name: String,
    rate: Double,
    id: String,
    id_: String,
    name_: String,
    rate_: Double
  ) {
    // Updates the existing row first, then inserts or replaces the row given by the second set of values.
    driver.execute(292_222_452, """UPDATE rate SET name = ?, rate = ? WHERE id = ?""", 3) {
          bindString(1, name)
          bindDouble(2, rate)
          bindString(3, id)
        }
    // Runs after the UPDATE above, with its own statement identifier and its own parameters id_,
    // name_ and rate_.
    driver.execute(292_222_453,
        """INSERT OR REPLACE INTO rate (id, name, rate) VALUES (?, ?, ?)""", 3) {
          bindString(1, id_)
          bindString(2, name_)
          bindDouble(3, rate_)
        }
    // One notification covers both statements, and getRates is the only query notified because it
    // alone reads the rate table.
    notifyQueries(-594_108_669) { database.appDatabaseQueries.getRates }
  }

  /**
   * Keeps the three search strings and binds them each time execute runs, so re-running after a
   * notification repeats the same search. The strings are LIKE patterns joined with OR, so a row
   * matches if any one column matches. A pattern with no % or _ must match its whole column, apart
   * from SQLite's ASCII case folding.
   */
  internal inner class GetContactsQuery<out T : Any>(
    public val number: String,
    public val normalized_number: String,
    public val name: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getContacts, mapper) {
    /**
     * Each call opens a new cursor on the driver. The Query base class walks it row by row with
     * the mapper and closes it when done.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(874_360_057,
        """SELECT * FROM contact WHERE number LIKE ? OR normalized_number LIKE ? OR name LIKE ? ORDER BY contact.name""",
        3) {
          bindString(1, number)
          bindString(2, normalized_number)
          bindString(3, name)
        }

    /**
     * Returns the file and label, which identify this query in logs and in the library's errors,
     * such as executeAsOne finding more than one row.
     */
    public override fun toString(): String = "AppDatabase.sq:getContacts"
  }

  /**
   * Binds id as a Long for the single = comparison, and orders the results by name.
   */
  internal inner class GetContactsByIdQuery<out T : Any>(
    public val id: Int,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getContactsById, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(1_664_899_179,
        """SELECT * FROM contact WHERE id = ? ORDER BY contact.name""", 1) {
          bindLong(1, id.toLong())
        }

    public override fun toString(): String = "AppDatabase.sq:getContactsById"
  }

  /**
   * Binds contact_id as a Long, and the Int widens without loss.
   */
  internal inner class GetContactByContactIdQuery<out T : Any>(
    public val contact_id: Int,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getContactByContactId, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(1_145_671_594,
        """SELECT * FROM contact WHERE contact_id = ? ORDER BY contact.name""", 1) {
          bindLong(1, contact_id.toLong())
        }

    public override fun toString(): String = "AppDatabase.sq:getContactByContactId"
  }

  /**
   * Holds the exact normalized_number bound on each run. LIMIT 1 has no ORDER BY beside it, so
   * when several rows share the value, the query does not fix which one comes back.
   */
  internal inner class GetContactQuery<out T : Any>(
    public val normalized_number: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getContact, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-1_495_815_494,
        """SELECT * FROM contact WHERE normalized_number = ? LIMIT 1""", 1) {
          bindString(1, normalized_number)
        }

    public override fun toString(): String = "AppDatabase.sq:getContact"
  }

  /**
   * Binds name as a LIKE pattern, so "%" matches every rate and a pattern without wildcards
   * matches only names equal to it, apart from ASCII case.
   */
  internal inner class GetRatesQuery<out T : Any>(
    public val name: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getRates, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(1_482_273_965,
        """SELECT * FROM rate WHERE name LIKE ? ORDER BY name""", 1) {
          bindString(1, name)
        }

    public override fun toString(): String = "AppDatabase.sq:getRates"
  }

  /**
   * Binds type for an exact = match, unlike the LIKE patterns used for rates and contacts.
   */
  internal inner class GetTransactionsByTypeQuery<out T : Any>(
    public val type: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getTransactionsByType, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-828_464_372,
        """SELECT * FROM historique WHERE type = ? ORDER BY date DESC""", 1) {
          bindString(1, type)
        }

    public override fun toString(): String = "AppDatabase.sq:getTransactionsByType"
  }

  /**
   * Matches the id against call.id, which has to be qualified because both joined tables have an
   * id column. An unknown id yields no rows, while a known call with no matching contact yields
   * one row with null contact columns.
   */
  internal inner class GetCallAndContactQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getCallAndContact, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(2_090_599_277,
        """SELECT * FROM call LEFT JOIN contact ON call.contactId = contact.id WHERE call.id = ?""",
        1) {
          bindString(1, id)
        }

    public override fun toString(): String = "AppDatabase.sq:getCallAndContact"
  }
}
