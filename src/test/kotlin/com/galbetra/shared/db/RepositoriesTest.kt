/*
 * Exercises the SQL-backed repositories through one DatabaseDriverFactory on the Robolectric
 * application context, writing rows and reading them back through the Flow and lookup queries.
 * Each test builds the repositories it needs on the shared factory, so a call row can be joined to
 * a contact saved through another repository. The assertions pin filters, ordering, replacement,
 * removal and the fields that survive a round trip.
 */
package com.galbetra.shared.db

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galbetra.shared.data.Contact
import com.galbetra.shared.data.Feed
import com.galbetra.shared.data.GalbetraContact
import com.galbetra.shared.data.Rate
import com.galbetra.shared.data.RecentCall
import com.galbetra.shared.data.Transaction
import com.galbetra.shared.data.TransactionType
import com.galbetra.shared.data.Wallet
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.math.BigDecimal

/** The database queries behind the app's jobs, through the repositories on one shared driver. */
@RunWith(AndroidJUnit4::class)
class RepositoriesTest {
    private val factory = DatabaseDriverFactory(ApplicationProvider.getApplicationContext())
    /**
     * One fixed timestamp, compared after reading back to show that stored dates survive.
     */
    private val at = Instant.fromEpochMilliseconds(1_700_000_000_000)

    private fun contact(id: Int, contactId: Int, number: String, name: String) =
        Contact(id, number, contactId, number, number, 2, "Mobile", "key$id", name, false, false, at)

    @Test
    fun contactsByFilterAndFriendsFlag() = runBlocking {
        val contacts = ContactRepository(factory)
        contacts.save(contact(1, 11, "+33612345678", "Anna"))
        contacts.save(contact(2, 12, "+15550100", "Bob"))

        // The filter matches a name prefix ("Ann") as well as part of a number ("555").
        assertEquals(listOf("Anna"), contacts.getAll("Ann").first().map { it.name })
        assertEquals(listOf("Bob"), contacts.getAll("555").first().map { it.name })
        assertEquals(2, contacts.getAll().first().size)
        assertEquals("Bob", contacts.get(2)?.name)

        // Marking a number as on the app sets hasApp on the matching contact but leaves its
        // lastUpdate unchanged.
        contacts.updateGalbetraContacts(setOf(GalbetraContact("+33612345678", null)))
        assertTrue(contacts.get("+33612345678")!!.hasApp)
        assertEquals(at, contacts.get(1)!!.lastUpdate)
        // upsert reports the stored friends flag and keeps the row when nothing changed
        assertTrue(contacts.upsert(contact(1, 11, "+33612345678", "Anna")))
        // An unknown id gives null, not an error.
        assertNull(contacts.get(3))
    }

    @Test
    fun callsWithTheirContact() = runBlocking {
        ContactRepository(factory).save(contact(5, 55, "+33600000005", "Eve"))
        val calls = CallRepository(factory)
        // c1 carries Eve's number, while c2's number belongs to no stored contact.
        calls.save(RecentCall("c1", at, 0.0, "+33600000005", "06 00 00 00 05", true, false, false, 0, 5))
        calls.save(RecentCall("c2", Instant.fromEpochMilliseconds(1_700_000_100_000), 0.0, "+15550101", "555-0101", false, true, false, 0, -1))
        // Sets c1's cost, answered flag and duration of 42.
        calls.update("c1", 0.25, true, 42)

        val all = calls.all.first()
        // Newest first: c2 is 100 s later than c1.
        assertEquals(listOf("c2", "c1"), all.map { it.id })
        // A call with no matching contact reads back with a null contact.
        assertNull(all[0].contact)
        val c1 = calls.get("c1")!!
        assertEquals(at, c1.date)
        assertEquals(42L, c1.duration)
        assertTrue(c1.isAnswered && c1.isOutgoing)
        assertEquals("Eve", c1.contact!!.name)
        assertEquals(55, c1.contact!!.contactId)
    }

    @Test
    fun transactionsPerType() = runBlocking {
        val transactions = TransactionRepository(factory)
        transactions.save(Transaction("s1", 3, 2.5, TransactionType.SHARE_SENT, "+15550100"))
        transactions.save(Transaction("r1", 2, 10.0, TransactionType.RECHARGE, "card"))
        transactions.save(Transaction("g1", 1, 5.0, TransactionType.GOOGLE_PAY, "Google Pay"))

        // a refresh of the recharges that the server no longer lists leaves the other types alone
        transactions.removeNotPresent(emptyList(), TransactionType.RECHARGE)

        val all = transactions.getAll().first()
        // Only the recharge is gone; the share and Google Pay rows remain.
        assertEquals(listOf("s1", "g1"), all.map { it.id })
        assertEquals(TransactionType.GOOGLE_PAY, all[1].type)
    }

    @Test
    fun ratesWalletsAndFeed() = runBlocking {
        val rates = RateRepository(factory)
        rates.save(listOf(Rate("FR", "France", BigDecimal("0.05")), Rate("US", "United States", BigDecimal("0.01"))))
        // "Fra" matches France only.
        assertEquals(listOf("FR"), rates.getAll("Fra").first().map { it.id })

        val wallets = WalletRepository(factory)
        wallets.addWallets(listOf(Wallet("w1", "credit_card", "Visa", "1111", true)))
        wallets.addWallets(listOf(Wallet("w2", "paypal", "PayPal", "", false)))
        // The second addWallets call replaces the first list, so only w2 is left.
        assertEquals(listOf("w2"), wallets.getAll().first().map { it.id })

        val feeds = FeedRepository(factory)
        feeds.save(Feed.CreditRequest("f1", at, "credit-request", 3.0, "+15550100"))
        // The CreditRequest comes back as the same subtype, with its date and detail intact.
        val feed = feeds.getAll().first().single() as Feed.CreditRequest
        assertEquals(at, feed.date)
        assertEquals("+15550100", feed.detail)
        feeds.remove("f1")
        assertTrue(feeds.getAll().first().isEmpty())
    }
}
