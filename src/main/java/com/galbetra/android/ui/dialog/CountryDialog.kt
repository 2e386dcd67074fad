/*
 * Shows a country picker dialog whose list can be narrowed by a search query and which reports the
 * tapped country to the caller. CountryDialog holds the search text, the search-open flag and the
 * filtered list as remembered state. One effect refilters the countries each time the query
 * changes, and another scrolls the list back to the top when the filtered result changes.
 * CountryList and CountryListItem render that result, and tapping a row hides the keyboard,
 * reports the country, then dismisses the dialog.
 */
package com.galbetra.android.ui.dialog

import androidx.compose.animation.Crossfade
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ListItem
import androidx.compose.material.TabRowDefaults
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galbetra.android.ui.common.SearchView
import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.android.utils.toFlagEmoji
import com.galbetra.android.viewmodel.RateViewModel
import com.galbetra.shared.data.Country
import com.galbetra.shared.db.SettingRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import java.util.Locale

@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalComposeUiApi
@ExperimentalSerializationApi
@Composable
fun CountryDialog(
    model: RateViewModel = viewModel(),
    onItemSelect: ((Country) -> Unit),
    onDismissClick: () -> Unit,
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val scope = rememberCoroutineScope()
    // The country list is read from the view model once, on first composition, and the same list
    // is kept across recompositions.
    val countries = remember { model.countries }
    val listState = rememberLazyListState(0, 0)
    // Starts as the full list, so every country shows before the filtering effect first runs.
    val itemsFiltered = remember { mutableStateOf(countries) }
    val openSearchView = remember { mutableStateOf(false) }
    val search = remember { mutableStateOf("") }
    // Scroll back to the top whenever the filtered list changes
    LaunchedEffect(key1 = itemsFiltered.value) {
        // The scroll runs in the composition's remembered scope rather than the effect's own, so
        // restarting this effect does not cancel a scroll already started.
        scope.launch(Dispatchers.Main) {
            listState.scrollToItem(0)
        }
    }
    // Restarts on every change to the query, cancelling any filtering still running, and filters
    // off the main thread. Matching is a case-insensitive substring test with Locale.ROOT, so
    // "ger" keeps both "Germany" and "Algeria". An empty query keeps every country, because any
    // string contains "".
    LaunchedEffect(key1 = countries, key2 = search.value) {
        itemsFiltered.value = withContext(Dispatchers.Default) {
            countries.filter {
                it.name.lowercase(Locale.ROOT).contains(search.value.lowercase(Locale.ROOT))
            }
        }
    }
    // The confirm slot is left empty, so the dialog closes only through a dismiss request, the
    // dismiss button or picking a row. Each of these hides the soft keyboard before calling
    // onDismissClick.
    AlertDialog(
        onDismissRequest = {

            keyboardController?.hide()
            onDismissClick()
        },
        confirmButton = {

        },
        dismissButton = {
            TextButton(onClick = {
                keyboardController?.hide()
                onDismissClick()
            }, content = ComposableSingletonsCountryDialogKt.lambda_2)
        },
        title = {
            Crossfade(targetState = openSearchView.value) { expanded ->
                if (!expanded) {
                    // In the collapsed title, the trailing icon button flips openSearchView, and
                    // Crossfade then swaps in the search field.
                    ListItem(
                        trailing = {
                            IconButton(
                                onClick = {
                                    openSearchView.value = !openSearchView.value
                                }
                            ) { ComposableSingletonsCountryDialogKt.lambda_3() }
                        },
                        text = { ComposableSingletonsCountryDialogKt.lambda_4() },
                    )
                } else {
                    // Going back closes the search field and clears the query, which makes the
                    // filtering effect restore the full list.
                    SearchView(
                        value = search.value,
                        onBackBtnClick = {
                            openSearchView.value = !openSearchView.value
                            search.value = ""
                        },
                        onBtnClick = {

                        },
                        onValueChange = {
                            search.value = it
                        }
                    )
                }
            }
        },
        text = {

            CountryList(
                state = listState,
                items = itemsFiltered.value,
                onItemSelect = { item ->
                    keyboardController?.hide()
                    onItemSelect(item)
                    onDismissClick()
                }
            )
        }
    )
}

@ExperimentalMaterialApi
@Composable
fun CountryList(
    state: LazyListState = rememberLazyListState(),
    items: List<Country>,
    onItemSelect: ((Country) -> Unit),
) {
    // The caller passes in the list state, so CountryDialog can scroll this list to the top from
    // outside.
    LazyColumn(
        state = state
    ) {
        // Each country is followed by a divider, including the last one.
        items(items) { country ->
            com.galbetra.android.ui.dialog.CountryListItem(
                item = country,
                onItemSelect = onItemSelect
            )
            TabRowDefaults.Divider()
        }
    }
}

@ExperimentalMaterialApi
@Composable
fun CountryListItem(
    item: Country,
    onItemSelect: ((Country) -> Unit),
) {
    // The whole row is clickable and passes its own country to onItemSelect. The flag emoji is
    // built from regionCode, and the calling code is shown with a leading "+".
    ListItem(
        modifier = Modifier.clickable { onItemSelect(item) },
        icon = {

            Text(
                text = item.regionCode.toFlagEmoji(),
                fontSize = 32.sp,
                maxLines = 1
            )

        },
        trailing = {

            Text(
                text = "+${item.callingCode}",
                maxLines = 1,
                style = MaterialTheme.typography.bodySmall
            )

        },
        text = {
            Text(
                text = item.name,
                maxLines = 2
            )
        },
    )
}

@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalSerializationApi
@Composable
fun CountryListPreview() {
    val context = LocalContext.current
    // The repository is created straight from the current context, and the theme it stores is
    // passed to AndroidAppTheme.
    val settings = SettingRepository(context)
    AndroidAppTheme(
        theme = settings.getSelectedTheme()
    ) {
    }


}
