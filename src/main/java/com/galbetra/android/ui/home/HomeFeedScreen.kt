/*
 * Shows one feed entry, chosen by id from the news view model, and only to a logged-in user.
 * HomeFeedScreen reads the news list and the auth state, asks for news once when it enters
 * composition, and calls goLogin while the user is logged out. FeedContent puts the entry in a
 * scrollable scaffold with a back button. It then picks the photo, text or video composable by
 * Feed subtype, and those share FeedTextComponent for category, title and date. The video item
 * owns an ExoPlayer from the moment it enters composition until it leaves, and the previews render
 * each item in light and dark themes from sample items.
 */
package com.galbetra.android.ui.home

import android.content.res.Configuration
import android.net.Uri
import android.util.Log

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView

import com.galbetra.android.utils.feedPhotoItem
import com.galbetra.android.utils.feedTextItem
import com.galbetra.android.utils.feedVideoItem
import com.galbetra.android.R
import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.android.viewmodel.NewsViewModel
import com.galbetra.android.viewmodel.ProfileViewModel
import com.galbetra.shared.data.Feed
import com.galbetra.shared.db.SettingRepository
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView

import kotlinx.serialization.ExperimentalSerializationApi

/**
 * Log tag for the playback-state lines written by the video item's listener.
 */
private const val TAG = "HomeNewScreen"

/**
 * Shows an empty scaffold until an entry whose id equals id is found in viewmodel.news.value, and
 * shows nothing at all while the user is logged out.
 */
@ExperimentalSerializationApi
@ExperimentalMaterial3Api
@ExperimentalMaterialApi
@Composable
fun HomeFeedScreen(viewmodel: NewsViewModel, profileViewModel: ProfileViewModel, goLogin: ()->Unit, goBack: ()->Unit, id:String) {
    // Remembered so the same host survives recomposition; both the feed scaffold and the empty
    // fallback scaffold attach to it.
    val snackBarHostState = remember { SnackbarHostState() }
    // find returns the first matching entry or null. Null leads to the empty fallback scaffold
    // below.
    val feed = viewmodel.news.value.find { feed -> feed.id == id }
    // Logged in only when auth is non-null and isLogout is false. For example, an auth object with
    // isLogout true counts as logged out.
    val auth = profileViewModel.auth.collectAsState().value
    val isLoggedIn = auth != null && !auth.isLogout
    // The key true never changes, so getNews runs once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(true) {
        viewmodel.getNews()
    }
    // Send the user to the login screen when not authenticated
    LaunchedEffect(isLoggedIn) {
        if( !isLoggedIn) {
            goLogin()
        }
    }
    // Content is composed only while logged in, so nothing from the entry is drawn before the
    // redirect.
    if( isLoggedIn) {
        feed?.let {
            FeedContent(
                snackBarHostState,
                it,
                goBack
            )
        } ?: run {
            // Fallback while no entry matches id. The empty scaffold still hosts the snackbar.
            Scaffold(snackbarHost = { SnackbarHost(snackBarHostState) }) {

            }
        }
    }
}

/**
 * Top bar with an empty title and a back arrow that calls onBackBtnClick. The body scrolls
 * vertically inside the scaffold padding.
 */
@ExperimentalMaterial3Api
@ExperimentalMaterialApi
@Composable
internal fun FeedContent(snackBarHostState: SnackbarHostState, feed: Feed, onBackBtnClick: () -> Unit)  {
    // Remembered so the scroll position survives recomposition.
    val scrollState = rememberScrollState()
    Scaffold (
        topBar = {
            TopAppBar(
                title = { Text("") },
                navigationIcon = {
                    IconButton(onClick = { onBackBtnClick() }) {
                        Icon(Icons.Filled.ArrowBack, "backIcon")
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackBarHostState) }
    ) { padding ->
        Surface( modifier = Modifier.padding(padding).verticalScroll(scrollState) ) {
            // CreditRequest and CreditReceive entries draw nothing, so opening one shows only the
            // top bar over an empty surface.
            when( feed) {
                is Feed.PhotoNews -> { PhotoFeedListItem(feed) }
                is Feed.VideoNews -> { VideoFeedListItem(feed) }
                is Feed.TextNews -> { TextFeedListItem(feed) }
                is Feed.CreditRequest -> {}
                is Feed.CreditReceive -> { }
            }
        }
    }
}

/**
 * Stacks the image, the shared text block, and the detail text, which is padded on all sides by
 * size_default.
 */
@ExperimentalMaterialApi
@Composable
internal fun PhotoFeedListItem(news: Feed.PhotoNews) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        FeedPhotoComponent(news.image)
        FeedTextComponent(news.category, news.title, news.date, 5)
        Text(
            news.detail,
            Modifier.padding(dimensionResource(R.dimen.size_default)),
        )
    }
}

/**
 * Same layout as the photo item without the image. Here the detail is padded only horizontally.
 */
@ExperimentalMaterialApi
@Composable
internal fun TextFeedListItem(news: Feed.TextNews) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        FeedTextComponent(news.category, news.title, news.date, 5)
        Text(
            news.detail,
            Modifier.padding(horizontal= dimensionResource(R.dimen.size_default)),
        )
    }
}

/**
 * Video player in a fixed-height box, followed by the shared text block and the detail text.
 */
@ExperimentalMaterialApi
@Composable
internal fun VideoFeedListItem(news: Feed.VideoNews) {
    val ctx = LocalContext.current
    val orientation = LocalConfiguration.current.orientation
    // Built once and kept across recompositions, using the context seen at first composition.
    val exoPlayer = remember {
        ExoPlayer.Builder(ctx).build();
    }
    // exoPlayer never changes, so the media item is set and prepared only once while this item
    // stays composed.
    DisposableEffect(exoPlayer) {
        val mediaItem = MediaItem.fromUri(Uri.parse(news.video))
        // Set the media item to be played.
        exoPlayer.setMediaItem(mediaItem);
        // prepare starts loading the media. playWhenReady is not set here, so playback is started
        // from the player view's controls.
        exoPlayer.prepare()

        // Logs every playback state change and does nothing else.
        val listener = object: Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                // Default label for a state outside the four known constants. The labels are
                // padded to equal width and end with a dash.
                var reason = "UNKNOWN_STATE             -"
                when (state) {
                    Player.STATE_IDLE -> reason = "ExoPlayer.STATE_IDLE      -"
                    Player.STATE_BUFFERING -> reason =
                        "ExoPlayer.STATE_BUFFERING -"
                    Player.STATE_READY -> reason = "ExoPlayer.STATE_READY     -"
                    Player.STATE_ENDED -> reason = "ExoPlayer.STATE_ENDED     -"
                }
                Log.d(TAG, "changed state to $reason")
            }
        }

        exoPlayer.addListener( listener )

        // The listener is removed before release, and once released the player must not be used
        // again.
        onDispose {
            exoPlayer.removeListener(listener)
            exoPlayer.release()
        }
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Full width, with its height taken from photo_connect; the player view fills this box.
        Surface(
            Modifier
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.photo_connect))
        ) {
            // The factory lambda creates the view once and wires it to the remembered player. Next
            // and previous buttons are hidden because only one media item is set.
            AndroidView(
                {
                    StyledPlayerView(it).apply {
                        player = exoPlayer
                        // Scales the video to fit inside the box while keeping its aspect ratio.
                        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                        setShowNextButton(false)
                        setShowPreviousButton(false)
                    }
                },
                Modifier.fillMaxSize()
            )
        }
        FeedTextComponent(news.category, news.title, news.date, 5)
        Text(
            news.detail,
            Modifier.padding(dimensionResource(R.dimen.size_default)),
        )
    }
}

/**
 * The light preview takes its theme from SettingRepository(ctx).getSelectedTheme().
 */
@ExperimentalSerializationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@Preview
@Composable
fun PhotoFeedListItemPreview() {
    val ctx = LocalContext.current
    AndroidAppTheme(SettingRepository(ctx).getSelectedTheme()) {
        PhotoFeedListItem(feedPhotoItem)
    }
}

/**
 * The dark variant passes true as the theme's second argument, and the preview runs with night
 * mode on.
 */
@ExperimentalSerializationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@Preview(uiMode = Configuration.UI_MODE_NIGHT_YES, name = "Darked")
@Composable
fun PhotoFeedListItemPreviewDark() {
    val ctx = LocalContext.current
    AndroidAppTheme(SettingRepository(ctx).getSelectedTheme(), true) {
        PhotoFeedListItem(
            feedPhotoItem)
    }
}

/**
 * Text item preview on the stored theme.
 */
@ExperimentalSerializationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@Preview
@Composable
private fun TextFeedListItemPreview() {
    val ctx = LocalContext.current
    AndroidAppTheme(SettingRepository(ctx).getSelectedTheme()) {
        TextFeedListItem(feedTextItem)
    }
}

/**
 * Text item preview in dark mode.
 */
@ExperimentalSerializationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@Preview(uiMode = Configuration.UI_MODE_NIGHT_YES, name = "Darked")
@Composable
private fun TextFeedListItemPreviewDark() {
    val ctx = LocalContext.current
    AndroidAppTheme(SettingRepository(ctx).getSelectedTheme(), true) {
        TextFeedListItem(feedTextItem)
    }
}

/**
 * Video item preview. It builds a real ExoPlayer, so any playback depends on the preview
 * environment.
 */
@ExperimentalSerializationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@Preview
@Composable
fun VideoFeedListItemPreview() {
    val ctx = LocalContext.current
    AndroidAppTheme(SettingRepository(ctx).getSelectedTheme()) {
        VideoFeedListItem(feedVideoItem)
    }
}

/**
 * Video item preview in dark mode.
 */
@ExperimentalSerializationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@Preview(uiMode = Configuration.UI_MODE_NIGHT_YES, name = "Darked")
@Composable
fun VideoFeedListItemPreviewDark() {
    val ctx = LocalContext.current
    AndroidAppTheme(SettingRepository(ctx).getSelectedTheme(), true) {
        VideoFeedListItem(feedVideoItem)
    }
}

/**
 * Renders only the theme with no content, matching the empty CreditRequest branch in FeedContent.
 */
@ExperimentalSerializationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@Preview
@Composable
fun CreditRequestListItemPreview() {
    val ctx = LocalContext.current
    AndroidAppTheme(SettingRepository(ctx).getSelectedTheme()) {
    }
}

/**
 * Dark counterpart of the empty credit request preview.
 */
@ExperimentalSerializationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@Preview(uiMode = Configuration.UI_MODE_NIGHT_YES, name = "Darked")
@Composable
fun CreditRequestListItemPreviewDark() {
    val ctx = LocalContext.current
    AndroidAppTheme(SettingRepository(ctx).getSelectedTheme(), true) {
    }
}
