/*
 * Jumps the list to its first item at once, with no animation.
 */
package com.galbetra.android.ui.home

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToFirstItem(
    listState: LazyListState
) {
    listState.scrollToItem(0)
}
