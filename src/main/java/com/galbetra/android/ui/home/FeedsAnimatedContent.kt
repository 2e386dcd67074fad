/*
 * Renders a scrolling, vertically spaced list of feeds and picks a row composable by each feed's
 * subtype. The constructor fixes the list, scroll state, processing flag and callbacks, and invoke
 * reads them whenever it composes. The click callbacks reach the row composables unchanged. Each
 * row is keyed by its feed id, so ids must be unique within the list, because a lazy list rejects
 * duplicate keys.
 */
package com.galbetra.android.ui.home

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource

import com.galbetra.android.R
import com.galbetra.shared.data.Feed

/**
 * Only credit-request rows receive isProcessing; text, photo and video rows get only onItemClick.
 * The scroll position lives in the listState passed in, so it survives only as long as that
 * caller-owned state does.
 */
internal class FeedsAnimatedContent(
    private val listState: LazyListState,
    private val feeds: List<Feed>,
    private val onItemClick: (Feed) -> Unit,
    private val isProcessing: Boolean,
    private val onRequestAcceptBtnClick: (Feed.CreditRequest) -> Unit,
    private val onRequestCancelBtnClick: (String) -> Unit
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        // Rows are spaced by size_default, and the list gets size_large padding above and below.
        // CreditReceive feeds emit nothing for their entry, yet they stay in the items call and
        // keep their key.
        LazyColumn(
            verticalArrangement = Arrangement.spacedBy(
                dimensionResource(R.dimen.size_default)
            ),
            contentPadding = PaddingValues(
                vertical = dimensionResource(R.dimen.size_large)
            ),
            state = listState,
            content = {
                items(
                    items = feeds,
                    key = { item -> item.id }
                ) { item ->
                    when (item) {
                        is Feed.TextNews -> TextFeedListItem(
                            news = item,
                            onItemClick = onItemClick
                        )

                        is Feed.PhotoNews -> PhotoFeedListItem(
                            news = item,
                            onItemClick = onItemClick
                        )

                        is Feed.VideoNews -> VideoFeedListItem(
                            news = item,
                            onItemClick = onItemClick
                        )

                        is Feed.CreditRequest -> CreditRequestFeedListItem(
                            item = item,
                            isProcessing = isProcessing,
                            onRequestAcceptBtnClick = onRequestAcceptBtnClick,
                            onRequestCancelBtnClick = onRequestCancelBtnClick
                        )

                        // Credit receive feeds are not shown in the list
                        is Feed.CreditReceive -> {
                        }
                    }

                }
            }
        )
    }
}
