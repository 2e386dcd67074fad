/*
 * Adds one lazy list entry per rate to a LazyListScope, so an empty list adds no entries.
 */
package com.galbetra.android.ui.common

import androidx.compose.foundation.lazy.LazyListScope

import com.galbetra.shared.data.Rate

internal class RatesContentItems(
    private val items: List<Rate>,
) : (LazyListScope) -> Unit {

    override fun invoke(
        scope: LazyListScope,
    ) {
        // The count, key lookup, content-type lookup and item content all read the same list,
        // which keeps their index positions aligned.
        scope.items(
            count = items.size,
            key = RateItemKeyLookup(
                key = RateItemIdKey,
                items = items,
            ),
            contentType = RateItemContentTypeLookup(
                contentType = DefaultRateContentType,
                items = items,
            ),
            itemContent = { index -> with(RateItemContent(items = items)) { invoke(index) } },
        )
    }
}
