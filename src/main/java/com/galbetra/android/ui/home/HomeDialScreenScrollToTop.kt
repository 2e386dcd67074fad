package com.galbetra.android.ui.home

import androidx.compose.foundation.lazy.LazyListState

/**
 * Synthetic class for lambda of HomeDialScreen
 */
internal class HomeDialScreenScrollToTop(
    private val listState: LazyListState,
) {
    suspend operator fun invoke() {
        // Jumps to the first item without animation; this must run in a coroutine.
        listState.scrollToItem(0)
    }
}
