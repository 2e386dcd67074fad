/*
 * Recomputes the filtered rates from the current rates and search text when run as a suspend
 * block. It replaces the whole value of a shared mutable state that other code reads.
 */
package com.galbetra.android.ui.common

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.galbetra.shared.data.Rate

import kotlinx.coroutines.CoroutineScope

internal class RatesFilterEffect(
    private val items: State<List<Rate>>,
    private val search: MutableState<String>,
    private val itemsFiltered: MutableState<List<Rate>>,
) : suspend (CoroutineScope) -> Unit {

    // Keeps the rates whose name contains the search text, case-insensitively.
    override suspend fun invoke(
        scope: CoroutineScope,
    ) {
        // Both sides are lowercased before comparing, so searching "eu" keeps a rate named "EUR".
        itemsFiltered.value = items.value.filter { rate ->
            rate.name.lowercase().contains(
                other = search.value.lowercase(),
            )
        }
    }
}
