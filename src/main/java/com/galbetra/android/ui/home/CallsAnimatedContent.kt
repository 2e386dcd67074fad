/*
 * Renders recent calls as a scrolling list, split into sections with a sticky date header above
 * each section. Sections follow the iteration order of the grouping map, so the caller decides
 * their order, and each header shows the date of the first call in its section. Voice and video
 * button taps from every row go to one callback, tagged with the matching call type.
 */
package com.galbetra.android.ui.home

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CutCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.galbetra.android.R
import com.galbetra.shared.data.CallType
import com.galbetra.shared.data.RecentCall
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * This is an extension on AnimatedVisibilityScope, so it can only be called inside animated
 * visibility content. stickyHeader needs the experimental foundation opt-in.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun AnimatedVisibilityScope.CallsAnimatedContent(
    modifier: Modifier,
    innerPadding: PaddingValues,
    listState: LazyListState,
    grouped: Map<String, List<RecentCall>>,
    onCallBtnClick: (CallType, String, Int) -> Unit,
) {

    LazyColumn(
        modifier = modifier.padding(innerPadding),
        state = listState,
        contentPadding = PaddingValues(
            bottom = dimensionResource(R.dimen.size_large),
        ),
    ) {
        // Each map entry emits one header followed by its calls. The map's own order decides the
        // section order.
        grouped.forEach {

            // Date header shown above each group of calls
            stickyHeader {
                // Each group must hold at least one call, because first() throws on an empty list.
                // The date is shown in the device's current time zone.
                val date = it.value.first().date.toLocalDateTime(TimeZone.currentSystemDefault())

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                ) {
                    Surface(
                        shape = CutCornerShape(4.dp),
                        tonalElevation = 1.dp,
                    ) {
                        // date.month prints the enum name, such as "MARCH", so the header reads in
                        // uppercase and is not localized.
                        Text(
                            text = "${date.month} ${date.dayOfMonth}, ${date.year}",
                            modifier = Modifier.padding(dimensionResource(R.dimen.size_small)),
                            color = MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.titleSmall,
                        )
                    }
                }
            }

            // Keying items by call id keeps each row's state tied to its call when the list
            // changes. LazyColumn requires keys to be unique, so ids must be unique across all
            // groups.
            items(
                count = it.value.size,
                key = { i -> it.value[i].id },
                contentType = { null },
            ) { i ->
                val call = it.value[i]

                CallsListItem(
                    item = call,
                    onVoiceCallBtnClick = remember(onCallBtnClick) {
                        { number, duration ->
                            onCallBtnClick(CallType.VOICE, number, duration)
                        }
                    },
                    onVideoCallBtnClick = remember(onCallBtnClick) {
                        { number, duration ->
                            onCallBtnClick(CallType.VIDEO, number, duration)
                        }
                    },
                )
            }
        }
    }
}
