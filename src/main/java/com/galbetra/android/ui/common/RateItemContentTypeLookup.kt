/*
 * Maps a lazy-list index to a content type by applying contentType to items[index], so with
 * DefaultRateContentType every index gives null.
 */
package com.galbetra.android.ui.common

import com.galbetra.shared.data.Rate

internal class RateItemContentTypeLookup(
    private val contentType: (Rate) -> Any?,
    private val items : List<Rate>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
