/*
 * Shows a searchable list of rates behind a login check. RatesScreen collects the rates flow from
 * RateViewModel and the auth flow from ProfileViewModel, and asks the view model to fetch rates
 * once. It keeps a filtered copy of the list in local state, which is recomputed on a background
 * dispatcher whenever the source list or the search text changes. RatesContent receives that list,
 * the search text and the navigation callbacks, and draws a scaffold with a crossfading top bar, a
 * centered button and the list body. RateListItem formats one rate, and two previews render
 * RatesContent in the light and dark themes.
 */
package com.galbetra.android.ui.common

import com.galbetra.android.R
import androidx.compose.ui.res.stringResource
import androidx.compose.material3.Icon
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.Icons
import android.content.res.Configuration

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ListItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FabPosition
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.android.utils.rateItems
import com.galbetra.android.utils.toFlagEmoji
import com.galbetra.android.viewmodel.ProfileViewModel
import com.galbetra.android.viewmodel.RateViewModel
import com.galbetra.shared.data.Rate
import com.galbetra.shared.db.SettingRepository

import java.math.RoundingMode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi

@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalSerializationApi
@Composable
fun RatesScreen(profileViewModel: ProfileViewModel, goLogin: () -> Unit, goBack: () -> Unit, goRate: () -> Unit, viewmodel: RateViewModel) {
    val coroutineScope = rememberCoroutineScope()

    val listState = rememberLazyListState()

    val snackBarHostState = remember { SnackbarHostState() }

    val ratesState = viewmodel.rates.collectAsState()
    // Starts from the first collected rates so the first frame already has rows before the filter
    // effect runs; with an empty search, contains("") is true for every name, so the first filter
    // pass keeps all of them.
    val itemsState = remember { mutableStateOf(ratesState.value) }

    val searchState = remember { mutableStateOf("") }

    val authState = profileViewModel.auth.collectAsState()
    // Only a non-null auth whose isLogout is false counts as logged in. A null auth counts as
    // logged out and triggers the login redirect.
    val isLoggedIn = (authState.value?.isLogout == false)

    // Keyed on a constant, so the fetch runs when the screen enters composition and not on each
    // recomposition.
    LaunchedEffect(true) {
        viewmodel.fetchRates()
    }
    // Scroll back to the top whenever the displayed list changes
    LaunchedEffect(itemsState.value) {
        // Launched in the remembered scope, so the scroll job is tied to the screen's lifetime
        // rather than to this effect's restarts.
        coroutineScope.launch(Dispatchers.Main) {
            listState.scrollToItem(0)
        }
    }
    // Re-filter the rates whenever the source list or the search text changes
    LaunchedEffect(ratesState.value, searchState.value) {
        // Example: with search "ger" and names "Germany" and "France", only "Germany" is kept,
        // since the match ignores case; an empty search keeps every rate. Each new result changes
        // itemsState, which triggers the scroll effect above.
        itemsState.value = withContext(Dispatchers.Default) {
            ratesState.value.filter { it.name.contains(searchState.value, ignoreCase = true) }
        }
    }
    // Keyed on the Boolean, so goLogin runs on first composition when logged out and again each
    // time the value flips to false, not on every recomposition.
    LaunchedEffect(isLoggedIn) {
        if (!isLoggedIn) {
            goLogin()
        }
    }

    // While logged out nothing is drawn, so the screen stays blank until navigation leaves it.
    if (isLoggedIn) {
        RatesContent(
            snackBarHostState = snackBarHostState,
            listState = listState,
            items = itemsState.value,
            search = searchState.value,
            onSearchValueChange = {
                searchState.value = it
            },
            onSearchBtnClick = {},
            onBackBtnClick = goBack,
            onRateBtnClick = goRate
        )
    }
}

@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@Composable
fun RatesContent(snackBarHostState: SnackbarHostState, listState: LazyListState, items: List<Rate>, search: String, onSearchValueChange: (String) -> Unit, onSearchBtnClick: () -> Unit, onBackBtnClick: () -> Unit, onRateBtnClick: () -> Unit) {
    // Owned here rather than hoisted, and passed as MutableState to RatesTopBarContent so the bar
    // can switch it; it resets if RatesContent leaves composition.
    val openSearchView = remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            Crossfade(targetState = openSearchView.value) {
                // RatesTopBarContent returns a function that is called with the crossfade target,
                // so each side of the fade is drawn for its own open or closed state.
                RatesTopBarContent(onBackBtnClick, openSearchView, search, onSearchBtnClick, onSearchValueChange)(it)
            }
        },
        snackbarHost = { SnackbarHost(snackBarHostState) },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                text = { Text(stringResource(R.string.btn_find)) },
                icon = { Icon(Icons.Filled.Search, null) },
                onClick = { onRateBtnClick() }
            )
        },
        floatingActionButtonPosition = FabPosition.Center,
        content = { innerPadding ->
            AnimatedVisibility(visible = items.isNotEmpty(), enter = fadeIn(), exit = fadeOut()) {
                // Same call shape as the top bar: the returned function is called with the
                // AnimatedVisibility scope.
                RatesContentBody(innerPadding, listState, items)(this)
            }
        }
    )
}

@ExperimentalMaterialApi
@Composable
fun RateListItem(item: Rate) {
    ListItem(
        text = { Text(text = item.name, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        trailing = { Text(text = (item.rate.setScale(4, RoundingMode.HALF_EVEN).toString() + " cdt/min"), maxLines = 1, style = MaterialTheme.typography.bodySmall) },
        icon = { Text(text = item.id.toFlagEmoji(), fontSize = (32.sp)) }
    )
}

@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalSerializationApi
@Preview
@Composable
fun RatesContentPreview() {
    val snackBarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current

    AndroidAppTheme(selectedTheme = SettingRepository(context).selectedTheme) {
        RatesContent(
            snackBarHostState = snackBarHostState,
            listState = rememberLazyListState(),
            items = rateItems,
            search = "",
            onSearchValueChange = {},
            onSearchBtnClick = {},
            onBackBtnClick = {},
            onRateBtnClick = {}
        )
    }
}

@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalSerializationApi
@Preview(uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
fun RatesContentDarkPreview() {
    val snackBarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current

    // Same as the light preview, except that darkTheme is forced to true and the annotation sets
    // night mode.
    AndroidAppTheme(selectedTheme = SettingRepository(context).selectedTheme, darkTheme = true) {
        RatesContent(
            snackBarHostState = snackBarHostState,
            listState = rememberLazyListState(),
            items = rateItems,
            search = "",
            onSearchValueChange = {},
            onSearchBtnClick = {},
            onBackBtnClick = {},
            onRateBtnClick = {}
        )
    }
}
