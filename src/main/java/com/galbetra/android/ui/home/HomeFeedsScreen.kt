/*
 * Draws a Compose home screen that lists feed items and lets the user accept or cancel credit
 * requests. HomeFeedsScreen holds the state: it reads news from NewsViewModel and the auth value
 * from ProfileViewModel, starts one news fetch, sends the user to login when not logged in, and
 * otherwise passes a filtered list to FeedsContent. FeedsContent has no state of its own; it maps
 * each Feed subtype to a card composable, and the text, photo and video cards share
 * FeedTextComponent and FeedPhotoComponent. Accept and cancel clicks run on the IO dispatcher with
 * one shared processing flag, and messages come back through a snackbar on the main dispatcher.
 * Two previews render FeedsContent with the sample feedItems in light and dark themes.
 */
package com.galbetra.android.ui.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PlayCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.rememberImagePainter
import com.galbetra.android.R
import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.android.utils.feedItems
import com.galbetra.android.viewmodel.NewsViewModel
import com.galbetra.android.viewmodel.ProfileViewModel
import com.galbetra.android.viewmodel.ShareViewModel
import com.galbetra.shared.DateUtil
import com.galbetra.shared.data.Feed
import com.galbetra.shared.db.SettingRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant
import kotlinx.serialization.ExperimentalSerializationApi

/**
 * Renders the feed only while the user is logged in; every other recomposition renders nothing and
 * leaves navigation to goLogin.
 */
@ExperimentalSerializationApi
@ExperimentalMaterial3Api
@ExperimentalMaterialApi
@ExperimentalAnimationApi
@Composable
fun HomeFeedsScreen(
    viewmodel: NewsViewModel,
    shareViewModel: ShareViewModel,
    profileViewModel: ProfileViewModel,
    goLogin: () -> Unit,
    goFeed: (String) -> Unit,
) {
    // The list state is remembered here rather than in FeedsContent, so the scroll position
    // belongs to this screen.
    val listState = rememberLazyListState()
    // Jobs launched in this scope are cancelled when the screen leaves composition, including
    // pending snackbar, fetch, accept and cancel calls.
    val coroutineScope = rememberCoroutineScope()
    val snackBarHostState = remember { SnackbarHostState() }
    val news by viewmodel.news
    // The MutableState object is kept whole, not only as a delegated var, because it is handed to
    // acceptRequest and cancelRequest, which write to it outside composition.
    val isProcessingState = remember { mutableStateOf(false) }
    var isProcessing by isProcessingState
    val authState = profileViewModel.auth.collectAsState()
    val auth = authState.value
    // True only when auth is non-null and not marked logged out. For example, a null auth (nothing
    // emitted yet, or signed out) gives false and triggers goLogin below.
    val isLoggedIn = auth != null && !auth.isLogout
    // showSnackbar suspends until the snackbar is dismissed. Launching a new coroutine on Main for
    // each message lets callers running on IO return at once.
    val onSnackBarMessage: (String) -> Unit = { message ->
        coroutineScope.launch(Dispatchers.Main) {
            snackBarHostState.showSnackbar(message)
        }
    }
    // acceptRequest and cancelRequest toggle isProcessing. While it is true, the progress bar
    // shows and every credit request card disables both buttons.
    val onRequestAcceptBtnClick: (Feed.CreditRequest) -> Unit = {
        coroutineScope.launch(Dispatchers.IO) {
            acceptRequest(shareViewModel, it, onSnackBarMessage, isProcessingState)
        }
    }
    val onRequestCancelBtnClick: (String) -> Unit = {
        coroutineScope.launch(Dispatchers.IO) {
            cancelRequest(shareViewModel, it, onSnackBarMessage, isProcessingState)
        }
    }

    // The constant key makes this run once per entry into composition. The fetch is launched in
    // the screen scope on IO, so it does not block the effect's own coroutine.
    LaunchedEffect(true) {
        coroutineScope.launch(Dispatchers.IO) {
            fetchNews(viewmodel)
        }
    }

    // Keyed on isLoggedIn, so it runs again each time the login state changes, and calls goLogin
    // only when the new value is false.
    LaunchedEffect(isLoggedIn) {
        if (!isLoggedIn) {
            goLogin()
        }
    }

    if (isLoggedIn) {
        // CreditReceive items are removed here before they reach the list. Item clicks pass only
        // the feed id to goFeed.
        FeedsContent(
            snackBarHostState = snackBarHostState,
            listState = listState,
            items = news.filterNot { it is Feed.CreditReceive },
            isProcessing = isProcessing,
            onItemClick = { goFeed(it.id) },
            onRequestAcceptBtnClick = onRequestAcceptBtnClick,
            onRequestCancelBtnClick = onRequestCancelBtnClick,
        )
    }
}

/**
 * Takes all data and callbacks as parameters, which lets the previews call it with fixed sample
 * data and no-op handlers.
 */
@ExperimentalAnimationApi
@ExperimentalMaterial3Api
@ExperimentalMaterialApi
@Composable
fun FeedsContent(
    snackBarHostState: SnackbarHostState,
    listState: LazyListState,
    items: List<Feed>,
    isProcessing: Boolean,
    onItemClick: (Feed) -> Unit,
    onRequestAcceptBtnClick: (Feed.CreditRequest) -> Unit,
    onRequestCancelBtnClick: (String) -> Unit,
) {
    Scaffold(
        topBar = {
            TopAppBar(title = { Text(text = "Feeds") })
        },
        snackbarHost = {
            SnackbarHost(hostState = snackBarHostState)
        }
    ) { padding ->
        Column(modifier = Modifier.padding(padding)) {
            // Shown only while an accept or cancel request is running; it sits above the list and
            // pushes it down.
            AnimatedVisibility(visible = isProcessing) {
                LinearProgressIndicator()
            }
            // When items is empty the whole LazyColumn is faded out and removed, so no empty-state
            // message is shown.
            AnimatedVisibility(
                visible = items.isNotEmpty(),
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                LazyColumn(state = listState) {
                    // Items are given no key, so Compose tracks rows by position. Any subtype not
                    // matched below, such as one added later, renders no row at all.
                    items(items) { item ->
                        when (item) {
                            is Feed.TextNews -> TextFeedListItem(item, onItemClick)
                            is Feed.PhotoNews -> PhotoFeedListItem(item, onItemClick)
                            is Feed.VideoNews -> VideoFeedListItem(item, onItemClick)
                            is Feed.CreditRequest -> CreditRequestFeedListItem(
                                item = item,
                                isProcessing = isProcessing,
                                onRequestAcceptBtnClick = onRequestAcceptBtnClick,
                                onRequestCancelBtnClick = onRequestCancelBtnClick,
                            )
                            else -> Unit
                        }
                    }
                }
            }
        }
    }
}

/**
 * Stacks three texts: the category on one line, the title cut with an ellipsis after titleMaxLines
 * lines (default 2), and the date, converted by DateUtil.formatUtcToLocalDate and right-aligned
 * across the full width.
 */
@Composable
fun FeedTextComponent(
    category: String,
    title: String,
    date: Instant,
    titleMaxLines: Int = 2
) {
    Column {
        Text(
            modifier = Modifier.padding(dimensionResource(R.dimen.size_default)),
            text = category,
            color = MaterialTheme.colorScheme.primary,
            maxLines = 1,
            style = MaterialTheme.typography.titleMedium
        )
        Text(
            modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.size_default)),
            text = title,
            overflow = TextOverflow.Ellipsis,
            maxLines = titleMaxLines,
            style = MaterialTheme.typography.headlineSmall
        )
        Text(
            modifier = Modifier
                .padding(dimensionResource(R.dimen.size_default))
                .fillMaxWidth(),
            text = DateUtil.formatUtcToLocalDate(date),
            textAlign = TextAlign.End,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

/**
 * Coil loads the image from url into a full-width 4:3 frame; for example, a 360dp wide card gives
 * a 270dp tall image. When hasVideo is true, a 56dp play icon is drawn centered over it by the
 * Box.
 */
@Composable
fun FeedPhotoComponent(url: String, hasVideo: Boolean = false) {
    Box(contentAlignment = Alignment.Center) {
        val painter = rememberImagePainter(data = url)
        Image(
            painter = painter,
            contentScale = ContentScale.FillWidth,
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(4f / 3)
        )
        if (hasVideo) {
            Icon(
                imageVector = Icons.Outlined.PlayCircle,
                contentDescription = null,
                modifier = Modifier
                    .size(56.dp),
                tint = Color.LightGray
            )
        }
    }
}

/**
 * A text-only card. Tapping it passes the whole feed to onItemClick, and HomeFeedsScreen reduces
 * that to its id.
 */
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@Composable
internal fun TextFeedListItem(news: Feed.TextNews, onItemClick: (Feed) -> Unit) {
    Card(
        modifier = Modifier
            .padding(horizontal = dimensionResource(R.dimen.size_default))
            .clickable {
                onItemClick(news)
            }
    ) {
        FeedTextComponent(news.category, news.title, news.date)
    }
}

/**
 * Same card as the text item, with the image from news.image drawn above the text and no play
 * overlay.
 */
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@Composable
internal fun PhotoFeedListItem(news: Feed.PhotoNews, onItemClick: (Feed) -> Unit) {
    Card(
        modifier = Modifier
            .padding(horizontal = dimensionResource(R.dimen.size_default))
            .clickable {
                onItemClick(news)
            }
    ) {
        Column {
            FeedPhotoComponent(url = news.image)
            FeedTextComponent(news.category, news.title, news.date)
        }
    }
}

/**
 * Like the photo card, but with hasVideo set to true, so the play icon marks the item as a video.
 */
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@Composable
internal fun VideoFeedListItem(news: Feed.VideoNews, onItemClick: (Feed) -> Unit) {
    Card(
        modifier = Modifier
            .padding(horizontal = dimensionResource(R.dimen.size_default))
            .clickable {
                onItemClick(news)
            }
    ) {
        Column {
            FeedPhotoComponent(news.image, true)
            FeedTextComponent(news.category, news.title, news.date)
        }
    }
}

/**
 * The card itself is not clickable; only its two buttons respond. The title is built from amount
 * and detail, so an amount of 50 reads "50 cdt requested by " followed by detail. Both buttons are
 * disabled while isProcessing is true, which blocks a second request while one runs. Accept passes
 * the whole request and Cancel passes only its id.
 */
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@Composable
fun CreditRequestFeedListItem(
    item: Feed.CreditRequest,
    isProcessing: Boolean,
    onRequestAcceptBtnClick: (Feed.CreditRequest) -> Unit,
    onRequestCancelBtnClick: (String) -> Unit,
) {
    Card(
        modifier = Modifier
            .padding(horizontal = dimensionResource(R.dimen.size_default))
    ) {
        Column {
            FeedTextComponent(item.category, "${item.amount} cdt requested by ${item.detail}", item.date)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(dimensionResource(R.dimen.size_default)),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // Sends the full CreditRequest, since the accept path gets the whole item rather
                // than just an id.
                Button(
                    onClick = {
                        onRequestAcceptBtnClick(item)
                    },
                    enabled = !isProcessing,
                ) {
                    Text(text = "Accept")
                }
                // Sends only item.id, and draws the button with a red background and white text.
                Button(
                    onClick = {
                        onRequestCancelBtnClick(item.id)
                    },
                    enabled = !isProcessing,
                    colors = ButtonDefaults.filledTonalButtonColors(
                        containerColor = Color.Red,
                        contentColor = Color.White
                    )
                ) {
                    Text(text = "Cancel")
                }
            }
        }
    }
}

/**
 * Reads the selected theme from a SettingRepository built on the preview context, then renders the
 * sample feedItems with no-op callbacks and isProcessing false, so the buttons show enabled and no
 * progress bar appears.
 */
@Preview
@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalSerializationApi
@Composable
private fun FeedsContentPreview() {
    val snackBarHostState = remember { SnackbarHostState() }
    val listState = rememberLazyListState()
    AndroidAppTheme(SettingRepository(LocalContext.current).getSelectedTheme()) {
        FeedsContent(
            snackBarHostState = snackBarHostState,
            listState = listState,
            items = feedItems,
            isProcessing = false,
            onItemClick = {},
            onRequestAcceptBtnClick = {},
            onRequestCancelBtnClick = {},
        )
    }
}

/**
 * Same as the light preview, except that darkTheme = true forces the dark color scheme whatever
 * theme is selected.
 */
@Preview
@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalSerializationApi
@Composable
private fun FeedsContentPreviewDark() {
    val snackBarHostState = remember { SnackbarHostState() }
    val listState = rememberLazyListState()
    AndroidAppTheme(SettingRepository(LocalContext.current).getSelectedTheme(), darkTheme = true) {
        FeedsContent(
            snackBarHostState = snackBarHostState,
            listState = listState,
            items = feedItems,
            isProcessing = false,
            onItemClick = {},
            onRequestAcceptBtnClick = {},
            onRequestCancelBtnClick = {},
        )
    }
}
