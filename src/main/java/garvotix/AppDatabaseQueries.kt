/*
 * Declares the typed SQL API over the app's local tables: calls, contacts, wallets, transactions
 * as Historique rows, feeds and rates. Each read comes twice, once taking a mapper that receives
 * every column as a typed argument and builds any non-null T, and once returning the table's own
 * row class; both return a Query whose rows are read when it is executed. Writes take each bound
 * value as a parameter and return nothing, and because the interface extends Transacter, several
 * of them can be grouped in one transaction.
 */
package garvotix

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

import kotlinx.datetime.Instant

interface AppDatabaseQueries : Transacter {
  /**
   * is_default reaches the mapper as a Boolean, although boolean columns are written to the
   * database as 1L or 0L.
   */
  fun <T : Any> getWallets(mapper: (
    id: String,
    type: String,
    name: String,
    last4: String,
    is_default: Boolean,
  ) -> T): Query<T>

  fun getWallets(): Query<Wallet>

  /**
   * Joins the call whose id matches with its contact columns; those after contactId, suffixed with
   * _ where a name clashes with a call column, are all nullable, so the mapper has to accept null
   * for each of them.
   */
  fun <T : Any> getCallAndContact(id: String, mapper: (
    id: String,
    date: Instant,
    cost: Double,
    number: String,
    beautified_number: String,
    isOutgoing: Boolean,
    hasVideo: Boolean,
    isAnswered: Boolean,
    duration: Long,
    contactId: Int,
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
    last_update: Instant?,
  ) -> T): Query<T>

  fun getCallAndContact(id: String): Query<GetCallAndContact>

  /**
   * The same join and columns as getCallAndContact, but for every call, with no id filter.
   */
  fun <T : Any> getCallsAndContact(mapper: (
    id: String,
    date: Instant,
    cost: Double,
    number: String,
    beautified_number: String,
    isOutgoing: Boolean,
    hasVideo: Boolean,
    isAnswered: Boolean,
    duration: Long,
    contactId: Int,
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
    last_update: Instant?,
  ) -> T): Query<T>

  fun getCallsAndContact(): Query<GetCallsAndContact>

  /**
   * Every Contact column is NOT NULL, so each reaches the mapper as non-null.
   */
  fun <T : Any> getContacts(number: String, normalized_number: String, name: String, mapper: (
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
    last_update: Instant,
  ) -> T): Query<T>

  fun getContacts(number: String, normalized_number: String, name: String): Query<Contact>

  /**
   * id here is the contact table's own row id; getContactByContactId filters on the contact_id
   * column instead.
   */
  fun getContactsById(id: Int): Query<Contact>

  fun <T : Any> getContactsById(id: Int, mapper: (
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
    last_update: Instant,
  ) -> T): Query<T>

  fun <T : Any> getContact(normalized_number: String, mapper: (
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
    last_update: Instant,
  ) -> T): Query<T>

  fun getContact(normalized_number: String): Query<Contact>

  fun <T : Any> getContactByContactId(contact_id: Int, mapper: (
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
    last_update: Instant,
  ) -> T): Query<T>

  fun getContactByContactId(contact_id: Int): Query<Contact>

  /**
   * date reaches the mapper as an Instant, converted from its stored Long by Call.Adapter's
   * dateAdapter.
   */
  fun <T : Any> getCalls(mapper: (
    id: String,
    date: Instant,
    cost: Double,
    number: String,
    beautified_number: String,
    isOutgoing: Boolean,
    hasVideo: Boolean,
    isAnswered: Boolean,
    duration: Long,
    contactId: Int,
  ) -> T): Query<T>

  fun getCalls(): Query<Call>

  /**
   * Historique dates stay raw Long values, unlike the Instant dates of calls, contacts and feeds.
   */
  fun <T : Any> getTransactionsByType(type: String, mapper: (
    id: String,
    date: Long,
    amount: Double,
    detail: String,
    type: String,
  ) -> T): Query<T>

  fun getTransactionsByType(type: String): Query<Historique>

  fun <T : Any> getTransactions(mapper: (
    id: String,
    date: Long,
    amount: Double,
    detail: String,
    type: String,
  ) -> T): Query<T>

  fun getTransactions(): Query<Historique>

  fun <T : Any> getFeeds(mapper: (
    id: String,
    date: Instant,
    type: String,
    amount: Double,
    detail: String,
  ) -> T): Query<T>

  fun getFeeds(): Query<Feed>

  /**
   * Filters rates by name; each row carries id, name and rate.
   */
  fun <T : Any> getRates(name: String, mapper: (
    id: String,
    name: String,
    rate: Double,
  ) -> T): Query<T>

  fun getRates(name: String): Query<Rate>

  /**
   * Every column has to be supplied, the id string included; date passes through the Instant
   * adapter before it is stored.
   */
  fun saveCall(
    id: String,
    date: Instant,
    cost: Double,
    number: String,
    beautified_number: String,
    isOutgoing: Boolean,
    hasVideo: Boolean,
    isAnswered: Boolean,
    duration: Long,
    contactId: Int,
  )

  /**
   * id may be null (the row id is then chosen by SQLite); every other column must be given.
   */
  fun saveContact(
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
    last_update: Instant,
  )

  /**
   * Parameters follow SaveWalletBinder's bind order, id first and is_default last.
   */
  fun saveWallet(
    id: String,
    type: String,
    name: String,
    last4: String,
    is_default: Boolean,
  )

  fun saveTransaction(
    id: String,
    date: Long,
    amount: Double,
    detail: String,
    type: String,
  )

  fun saveFeed(
    id: String,
    date: Instant,
    type: String,
    amount: Double,
    detail: String,
  )

  fun saveRate(
    id: String,
    name: String,
    rate: Double,
  )

  /**
   * The first three arguments feed upsertingRate's first statement and the last three, in id,
   * name, rate order, the second; each set is bound on its own, so all six must be filled.
   */
  fun upsertingRate(
    name: String,
    rate: Double,
    id: String,
    id_: String,
    name_: String,
    rate_: Double,
  )

  /**
   * Keyed by contact_id, not by the row id that getContactsById uses.
   */
  fun removeContact(contact_id: Int)

  fun removeFeed(id: String)

  fun removeWallet(id: String)

  fun removeTransaction(id: String)

  fun removeCall(id: String)

  fun removeWallets()

  /**
   * Rows are matched on contact_id, the last value bound, after the two changed columns.
   */
  fun updateContact(
    name: String,
    is_primary: Boolean,
    contact_id: Int,
  )

  /**
   * The has_app value comes before the two number strings, matching UpdateGalbetraContactBinder's
   * order.
   */
  fun updateGalbetraContact(
    has_app: Boolean,
    normalized_number: String,
    number: String,
  )

  /**
   * id is bound last, after the name and rate it sets.
   */
  fun updateRate(
    name: String,
    rate: Double,
    id: String,
  )

  /**
   * id is bound last, after the cost, duration and answered flag it sets.
   */
  fun updateCall(
    cost: Double,
    duration: Long,
    isAnswered: Boolean,
    id: String,
  )
}
