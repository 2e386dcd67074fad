/*
 * Builds the recent-calls screen with Jetpack Compose. HomeCallsScreen reads the call list from
 * CallViewModel and the auth state from ProfileViewModel. It navigates to login when the user is
 * not logged in; otherwise it passes the list to CallsContent. CallsContent groups calls into
 * sticky-header sections by local calendar day and renders each one with CallsListItem.
 * CallsListItem reports a tap as a voice or video callback, which CallsContent tags with a
 * CallType before forwarding to goCall. The two previews render CallsContent with the callItems
 * list in the light and dark themes.
 */
package com.galbetra.android.ui.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ListItem
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Call
import androidx.compose.material.icons.outlined.CallMade
import androidx.compose.material.icons.outlined.CallMissed
import androidx.compose.material.icons.outlined.CallReceived
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Videocam
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.galbetra.android.R
import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.android.utils.callItems
import com.galbetra.android.viewmodel.CallViewModel
import com.galbetra.android.viewmodel.ProfileViewModel
import com.galbetra.shared.data.CallType
import com.galbetra.shared.data.RecentCall
import com.galbetra.shared.db.SettingRepository
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.ExperimentalSerializationApi

/**
 * Entry composable that renders the list only for a logged-in user and forwards every call request
 * unchanged to goCall.
 */
@ExperimentalSerializationApi
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@Composable
fun HomeCallsScreen(
    viewmodel: CallViewModel,
    profileViewModel: ProfileViewModel,
    goLogin: () -> Unit,
    goCall: (type: CallType, number: String, contactId: Int) -> Unit
) {
    // Remembered here rather than inside CallsContent, so the scroll position survives
    // recompositions of the content.
    val listState = rememberLazyListState()

    val snackBarHostState = remember {
        SnackbarHostState()
    }

    // Kept as a State object and read through .value below, so a new list from the view model
    // recomposes the screen.
    val calls = viewmodel.calls.collectAsState()
    val auth by profileViewModel.auth.collectAsState()
    // A null auth counts as logged out. The !! is needed because auth is a delegated property, and
    // Kotlin cannot smart-cast it after the null check.
    val isLoggedIn = auth != null && !auth!!.isLogout

    // Keyed on isLoggedIn, so goLogin runs on first composition if the user is logged out and
    // again each time the flag changes to false. It does not run on every recomposition.
    LaunchedEffect(isLoggedIn) {
        if (!isLoggedIn) goLogin()
    }

    // Nothing is drawn while logged out, so the list does not appear while navigation to login is
    // pending.
    if (isLoggedIn) {
        CallsContent(
            snackBarHostState = snackBarHostState, listState = listState,
            items = calls.value
        ) { type: CallType, number: String, contactId: Int ->
            goCall(type, number, contactId)
        }
    }
}

/**
 * Preview that builds a SettingRepository from the preview context to pick the theme; its call
 * callback ignores every tap.
 */
@ExperimentalSerializationApi
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@Preview(heightDp = 800)
@Composable
fun CallsContentPreview() {
    val snackBarHostState = remember {
        SnackbarHostState()
    }
    AndroidAppTheme(selectedTheme = SettingRepository(LocalContext.current).getSelectedTheme()) {
        CallsContent(
            snackBarHostState = snackBarHostState,
            listState = rememberLazyListState(),
            items = callItems
        ) { type: CallType, number: String, contactId: Int -> }
    }
}

@ExperimentalSerializationApi
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@Preview(heightDp = 800, apiLevel = 31)
@Composable
fun CallsContentPreviewDark() {
    val snackBarHostState = remember {
        SnackbarHostState()
    }
    // Same as the light preview except that darkTheme is forced to true.
    AndroidAppTheme(selectedTheme = SettingRepository(LocalContext.current).getSelectedTheme(), darkTheme = true) {
        CallsContent(
            snackBarHostState = snackBarHostState,
            listState = rememberLazyListState(),
            items = callItems
        ) { type: CallType, number: String, contactId: Int -> }
    }
}

/**
 * Lays out the top bar, snackbar host and the day-grouped call list; onCallBtnClick receives the
 * call type chosen by each row.
 */
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@Composable
fun CallsContent(
    modifier: Modifier = Modifier, snackBarHostState: SnackbarHostState,
    listState: LazyListState, items: List<RecentCall>, onCallBtnClick: (type: CallType, number: String, contactId: Int) -> Unit
) {
    Scaffold(topBar = {
        TopAppBar(title = {
            Text(stringResource(id = R.string.recent_title), fontWeight = FontWeight.Bold)
        })
    }, snackbarHost = {
        SnackbarHost(snackBarHostState)
    }) { contentPadding ->
        // Calls grouped by the day they happened on
        val groupedFilteredItems = remember(items) {
            // groupBy keeps the order in which keys first appear, so sections follow the order of
            // items and calls inside a day keep their relative order. The key is month, day and
            // year without padding: month 3, day 5 gives "3 5 " followed by the year. That raw
            // string is shown as the header text.
            items.groupBy {
                val localDate = it.date.toLocalDateTime(TimeZone.currentSystemDefault())
                "${localDate.monthNumber} ${localDate.dayOfMonth} ${localDate.year}"
            }
        }
        // An empty list hides the whole LazyColumn, with an animation, instead of showing an empty
        // column.
        AnimatedVisibility(visible = items.isNotEmpty()) {
            // The caller's modifier is applied here along with the scaffold padding, which keeps
            // the first rows clear of the top bar.
            LazyColumn(modifier = modifier.padding(contentPadding), state = listState) {
                groupedFilteredItems.forEach { (day, dayCalls) ->
                    stickyHeader {
                        Text(text = day, style = MaterialTheme.typography.bodySmall)
                    }
                    // No item key is given, so rows are identified by position within the list.
                    items(dayCalls) { call ->
                        CallsListItem(
                            item = call,
                            onVoiceCallBtnClick = { number: String, contactId: Int ->
                                onCallBtnClick(CallType.VOICE, number, contactId)
                            },
                            onVideoCallBtnClick = { number: String, contactId: Int ->
                                onCallBtnClick(CallType.VIDEO, number, contactId)
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Renders one call row: a name or formatted number, a direction icon with a label, an optional
 * repeat count, the time, and a trailing voice or video button.
 */
@ExperimentalMaterialApi
@Composable
fun CallsListItem(
    item: RecentCall,
    onVoiceCallBtnClick: (number: String, contactId: Int) -> Unit,
    onVideoCallBtnClick: (number: String, contactId: Int) -> Unit
) {
    val localDate = item.date.toLocalDateTime(TimeZone.currentSystemDefault())
    // The hour is not padded but the minute is padded to two digits, so hour 9 and minute 5 give
    // "9:05".
    val localDateText = "${localDate.hour}:${localDate.minute.toString().padStart(2, '0')}"

    // Tapping anywhere on the row makes the same choice as the trailing button: video when
    // hasVideo is set, otherwise voice.
    ListItem(modifier = Modifier.clickable {
        if (item.hasVideo) {
            onVideoCallBtnClick(item.number, item.contactId)
        } else {
            onVoiceCallBtnClick(item.number, item.contactId)
        }
    }, text = {
        Text(text = item.contact?.name ?: item.beautifiedNumber)
    }, trailing = {
        if (item.hasVideo) {
            // Shown only for video calls and sends the number and contactId to the video callback.
            IconButton(onClick = {
                onVideoCallBtnClick(item.number, item.contactId)
            }) {
                Icon(
                    imageVector = Icons.Outlined.Videocam,
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(R.dimen.size_default))
                )
            }
        } else {
            // Shown for every call without video and sends the number and contactId to the voice
            // callback.
            IconButton(onClick = {
                onVoiceCallBtnClick(item.number, item.contactId)
            }) {
                Icon(
                    imageVector = Icons.Outlined.Call,
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(R.dimen.size_default))
                )
            }
        }
    }, secondaryText = {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Outgoing wins regardless of isAnswered. An incoming call gets a green received icon
            // when answered and a red missed icon otherwise, so every combination shows exactly
            // one icon.
            if (item.isOutgoing) {
                Icon(
                    imageVector = Icons.Outlined.CallMade,
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(R.dimen.size_default))
                )
            } else if (!item.isOutgoing && item.isAnswered) {
                Icon(
                    imageVector = Icons.Outlined.CallReceived,
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(R.dimen.size_default)),
                    tint = Color.Green
                )
            } else if (!item.isOutgoing && !item.isAnswered) {
                Icon(
                    imageVector = Icons.Outlined.CallMissed,
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(R.dimen.size_default)),
                    tint = Color.Red
                )
            }
            // A count of 1 or less shows nothing; a count of 3 shows " (3) " between the icon and
            // the label.
            if (item.count > 1) {
                Text(text = " (${item.count}) ", style = MaterialTheme.typography.bodyMedium)
            }
            // Picks the label with the same branch order as the icon above, so the icon and the
            // text always agree.
            if (item.isOutgoing) {
                Text("${stringResource(R.string.outgoing_call)}", style = MaterialTheme.typography.bodyMedium)
            } else if (!item.isOutgoing && item.isAnswered) {
                Text("${stringResource(R.string.incoming_call)}", style = MaterialTheme.typography.bodyMedium)
            } else if (!item.isOutgoing && !item.isAnswered) {
                Text("${stringResource(R.string.missed_call)}", style = MaterialTheme.typography.bodyMedium)
            }
            // Filling the remaining width and aligning to the end pushes the time to the right
            // edge of the row.
            Text(
                localDateText, modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.End, style = MaterialTheme.typography.bodySmall
            )
        }
    }, icon = {
        Surface(modifier = Modifier.size(56.dp), shape = CircleShape, tonalElevation = 2.dp) {
            // Every entry shows the same outlined person icon inside a 56dp circular surface; no
            // per-contact image is used.
            Icon(
                imageVector = Icons.Outlined.Person,
                contentDescription = null
            )
        }
    })
}
