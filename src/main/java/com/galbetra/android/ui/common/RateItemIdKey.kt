/*
 * Key selector that identifies each rate by its id.
 */
package com.galbetra.android.ui.common

import com.galbetra.shared.data.Rate

internal object RateItemIdKey : (Rate) -> Any {
    override fun invoke(item: Rate): Any {
        return item.id
    }
}
