/*
 * Turns an index into an item key by applying key to items[index], so with RateItemIdKey index 2
 * yields the third rate's id.
 */
package com.galbetra.android.ui.common

import com.galbetra.shared.data.Rate

internal class RateItemKeyLookup(
    private val key : (Rate) -> Any,
    private val items : List<Rate>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
