/*
 * Moves the caller's lazy list straight to its first item, without animation, when run as a
 * suspend block.
 */
package com.galbetra.android.ui.common

import androidx.compose.foundation.lazy.LazyListState

import kotlinx.coroutines.CoroutineScope

internal class RatesScrollToTop(
    private val listState: LazyListState,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(
        scope: CoroutineScope,
    ) = listState.scrollToItem(
        index = 0,
    )
}
