/*
 * Lazy-list item content that draws items[index] with RateListItem; an index outside the list
 * captured at construction throws.
 */
package com.galbetra.android.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.galbetra.shared.data.Rate

@OptIn(androidx.compose.material.ExperimentalMaterialApi::class)
internal class RateItemContent(
    private val items : List<Rate>
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        RateListItem(items[index])
    }
}
