/*
 * Checks the view models' input rules, a known number's login, and how ContactViewModel reads
 * device contacts and merges them into the stored list. rule() feeds a view model one value at a
 * time and checks its validity flag after each. The Contacts provider answers queries from two
 * editable lists, so a test can change the address book between scans. The contact tests sign
 * accounts up through TestBackend and then poll the repository, since the view model's work
 * continues after its call returns.
 */
package com.galbetra.android

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import androidx.lifecycle.viewModelScope
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galbetra.android.utils.CountryUtil
import com.galbetra.android.viewmodel.ContactViewModel
import com.galbetra.android.viewmodel.PhoneViewModel
import com.galbetra.android.viewmodel.RechargeViewModel
import com.galbetra.android.viewmodel.ShareViewModel
import com.galbetra.android.viewmodel.StartViewModel
import com.galbetra.shared.data.ResultUI
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The input rules of the view models, a known number's login, and ContactViewModel's scans of the device contacts. */
@RunWith(AndroidJUnit4::class)
class ViewModelRulesTest {
    @get:Rule val backend = TestBackend()

    /**
     * Each case is set and then checked, so later cases see the state the earlier ones left; the
     * message shows the value in quotes.
     */
    private fun rule(set: (String) -> Unit, valid: () -> Boolean, vararg cases: Pair<String, Boolean>) =
        cases.forEach { (v, ok) -> set(v); assertEquals("'$v'", ok, valid()) }

    @Test fun shareAmountIsPositiveDigits() = ShareViewModel().run {
        // Zero and all-zero strings, decimals, signs and letters fail; surrounding spaces pass.
        rule(::onAmountChange, { isAmountValid.value }, "" to false, "0" to false, "000" to false, "1.5" to false,
            "-3" to false, "abc" to false, " 25 " to true)
        // The stored amount is the last case, trimmed: " 25 " becomes "25".
        assertEquals("25", amount.value)
    }

    @Test fun knownNumberLogsInKeepingItsPromoCode() {
        // The account is made with a promo code and left signed in.
        backend.signUp("+33612345678", promo = "WELCOME")
        assertTrue(runBlocking { StartViewModel().validateNumber("+33612345678") } is ResultUI.success)
        // Logging the known number in again must keep the promo code in the stored profile.
        assertEquals("WELCOME", runBlocking { backend.profiles.readProfile().first() }!!.promoCode)
    }

    @Test fun signUpNameAndEmail() = StartViewModel().run {
        rule(::onNameChange, { isNameValid.value }, "" to false, "Ann" to true)
        rule(::onEmailChange, { isEmailValid.value }, "" to false, "ann@" to false, "ann example.com" to false,
            " ann@example.com " to true)
        // As with the amount, the stored email is trimmed.
        assertEquals("ann@example.com", email.value)
    }

    @Test fun rechargeCardIsDigits() = RechargeViewModel().run {
        rule(::onCardChange, { isCardValid.value }, "" to false, "12a4" to false, " 1234 " to true)
        assertEquals("1234", card.value)
    }

    @Test fun phoneIsFormattedWithCallingCode() = PhoneViewModel().run {
        // France by its calling code, 33.
        onCountryChange(CountryUtil.findByRegionCode(33)!!)
        onPhoneChange("6 12-34.56.78")
        // Spaces, dashes and dots are dropped from the stored number.
        assertEquals("612345678", tel.value)
        assertEquals("+33612345678", getTelWithIndicatif())
        onPhoneChange("0612345678")
        // A leading 0 is dropped before the calling code is added, giving the same number as
        // above.
        assertEquals("+33612345678", getTelWithIndicatif())
        onPhoneChange("")
        // An empty number leaves only "+33".
        assertEquals("+33", getTelWithIndicatif())
        onCountryChange(CountryUtil.findByRegionCode(1)!!); onPhoneChange("2025550100")
        assertEquals("+12025550100", getTelWithIndicatif())
    }

    /** Device contacts as the contacts provider serves them: (contact id, name, number). */
    class Contacts : ContentProvider() {
        /**
         * Each Triple is (contact id, name, number); tests may replace the list between scans.
         */
        var people = listOf(Triple(1, "Bob", "+33612345679"), Triple(2, "Carl", "+33612345670"))
        /** Contacts whose last-updated timestamp is missing. */
        var undated = emptySet<Int>()
        override fun onCreate() = true
        /**
         * A query on the phone URI returns one row per contact whose id is in the selection args,
         * with _id = id × 10; any other URI returns one row per contact.
         */
        override fun query(uri: Uri, projection: Array<String>?, sel: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply {
                val phones = uri.toString().startsWith(Phone.CONTENT_URI.toString())
                people.filter { !phones || args?.contains("${it.first}") == true }.forEach { (id, name, number) ->
                    val row = if (phones) mapOf("_id" to id * 10, ContactsContract.Data.CONTACT_ID to id, Phone.TYPE to Phone.TYPE_MOBILE,
                        Phone.NUMBER to number, Phone.NORMALIZED_NUMBER to number, Phone.IS_PRIMARY to "1")
                    else mapOf("_id" to id, Phone.DISPLAY_NAME_PRIMARY to name, Phone.LOOKUP_KEY to "k$id",
                        Phone.HAS_PHONE_NUMBER to "1", Phone.CONTACT_LAST_UPDATED_TIMESTAMP to "1700000000000".takeIf { id !in undated })
                    // Cells follow the requested projection, and columns this map lacks are null;
                    // a null projection throws.
                    addRow(projection!!.map { row[it] })
                }
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, sel: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, sel: String?, args: Array<String>?) = 0
    }

    @Test fun deviceContactsOnTheAppBecomeFriends() {
        // Registers the provider under the contacts authority, so the app's contact queries reach
        // it.
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        shadowOf(App.instance).grantPermissions(Manifest.permission.READ_CONTACTS)
        // Bob's number matches the device contact Bob, and Carl's number has no account; the
        // second sign-up leaves +33612345678 as the signed-in account.
        backend.signUp("+33612345679", "Bob"); backend.signUp("+33612345678")
        val vm = ContactViewModel()
        assertTrue(runBlocking { vm.fetchContacts() })
        val end = System.currentTimeMillis() + 10_000
        // The app flag is set in the background, so the loop idles the main looper every 50 ms and
        // fails after 10 s with no friend.
        while (runBlocking { App.instance.contactRepository.getAll().first() }.none { it.hasApp }) {
            check(System.currentTimeMillis() < end) { "no friend found" }
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50)
        }
        val contacts = runBlocking { App.instance.contactRepository.getAll().first() }.associate { it.name to it.hasApp }
        // Only the contact whose number has an account is marked as on the app.
        assertEquals(mapOf("Bob" to true, "Carl" to false), contacts)
    }

    @Test fun aScanThatFailsPartwayKeepsTheStoredContactsAndAFullScanDropsTheRemovedOnes() {
        val book = Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        shadowOf(App.instance).grantPermissions(Manifest.permission.READ_CONTACTS)
        backend.signUp("+33612345678")
        val vm = ContactViewModel()
        // Children already running before any scan, so the wait below covers only the work each
        // scan starts.
        val running = vm.viewModelScope.coroutineContext.job.children.toSet()
        // The clean-up after a scan runs in the view model's scope: each scan waits until it is done.
        fun scanned(): Set<String> {
            runBlocking { vm.refreshContacts() }
            val end = System.currentTimeMillis() + 10_000
            // Waits up to 10 s until every child started since then has finished, idling the main
            // looper meanwhile.
            while (vm.viewModelScope.coroutineContext.job.children.any { it.isActive && it !in running }) {
                check(System.currentTimeMillis() < end) { "clean-up still running" }
                shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50)
            }
            return runBlocking { App.instance.contactRepository.getAll().first() }.map { it.name }.toSet()
        }
        assertEquals(setOf("Bob", "Carl"), scanned())
        val (bob, carl) = book.people
        // Dan is listed between Bob and Carl, without a timestamp.
        book.people = listOf(bob, Triple(3, "Dan", "+33612345671"), carl); book.undated = setOf(3)
        // With Dan's timestamp missing, the scan is expected to stop partway: Dan is not added and
        // Carl is still kept.
        assertEquals(setOf("Bob", "Carl"), scanned())
        book.people = listOf(bob)
        // A full scan with only Bob left removes Carl.
        assertEquals(setOf("Bob"), scanned())
    }
}
