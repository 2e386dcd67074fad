/*
 * Builds the contact list that matches the current search text and writes it into the filtered
 * Compose state in a single assignment.
 */
package com.galbetra.android.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.galbetra.shared.data.Contact
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

suspend fun filterContacts(
    items: State<List<Contact>>,
    search: MutableState<String>,
    itemsFiltered: MutableState<List<Contact>>
) {
    val filteredList = mutableListOf<Contact>()
    for (item in items.value) {
        // Numbers match as plain substrings of the trimmed query and names match
        // case-insensitively, so " Ann " keeps "Joanne"; a blank query keeps every contact.
        if (
            item.number.contains(search.value.trim()) ||
            item.normalizedNumber.contains(search.value.trim()) ||
            item.name.lowercase().contains(search.value.lowercase().trim())
        ) {
            filteredList.add(item)
        }
    }
    // A newer search cancels this run, so its stale result never replaces the newer list.
    currentCoroutineContext().ensureActive()
    itemsFiltered.value = filteredList
}
