package com.galbetra.android.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.galbetra.shared.data.Contact

/**
 * Synthetic class for lambda of HomeDialScreen
 */
internal class HomeDialScreenFilterContacts(
    private val contactsDelegate: State<List<Contact>>,
    private val filter: String,
    private val telDelegate: State<String>,
    private val contactsFilteredDelegate: MutableState<List<Contact>>,
) {
    /**
     * Rebuilds the list from scratch each call and keeps the source order and any duplicates.
     */
    operator fun invoke() {
        val filtered = ArrayList<Contact>()
        // Keep contacts whose number, normalized number or name contains the filter or the typed number
        for (contact in contactsDelegate.value) {
            // Matching is a case-sensitive substring test, and the typed number is read again for
            // every contact.
            if (contact.number.contains(filter) || contact.normalizedNumber.contains(filter) || contact.name.contains(
                    filter) || contact.number.contains(telDelegate.value) || contact.normalizedNumber.contains(
                    telDelegate.value) || contact.name.contains(telDelegate.value)) {
                filtered.add(contact)
            }
        }
        // One assignment publishes the whole result instead of one change per match.
        contactsFilteredDelegate.value = filtered
    }
}
