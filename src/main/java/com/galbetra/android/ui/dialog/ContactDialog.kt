/*
 * Shows a dialog for picking one contact from the view model's contact list. Its title crossfades
 * between a heading with a search button and a search field. The view model's contacts are copied
 * into a local filtered list. That list is rebuilt off the main thread whenever the contacts or
 * the search text change, and each new result scrolls the list back to the top. The contacts
 * permission is read when the dialog first composes and is updated by a permission-request
 * launcher; once granted, contacts are fetched while a refreshing flag is raised.
 */
package com.galbetra.android.ui.dialog

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.Crossfade
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ListItem
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import com.galbetra.android.ui.common.SearchView
import com.galbetra.android.ui.home.ContactsContent
import com.galbetra.android.utils.Config
import com.galbetra.android.utils.hasPermissions
import com.galbetra.android.viewmodel.ContactViewModel
import com.galbetra.shared.data.Contact
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi

@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalComposeUiApi
@ExperimentalSerializationApi
@Composable
fun ContactDialog(
    viewmodel: ContactViewModel,
    onItemSelect: (Contact) -> Unit,
    onDismissClick: () -> Unit
) {
    val controller = LocalSoftwareKeyboardController.current
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    val listState = rememberLazyListState()
    val items = viewmodel.contacts.collectAsState()
    // Starts as the full current list, so every contact shows before the first filter pass
    // finishes.
    val itemsFiltered = remember { mutableStateOf(items.value) }

    val search = remember { mutableStateOf("") }
    val openSearchView = remember { mutableStateOf(false) }

    // The search button only hides the keyboard; the filtering already follows each text change
    // through onSearchValueChange.
    val onSearchBtnClick: () -> Unit = { coroutineScope.launch(Dispatchers.Main) { controller?.hide() } }
    val onSearchValueChange: (String) -> Unit = { search.value = it }
    // Toggles the search view closed and clears the text, which re-runs the filter effect and
    // brings back the full list.
    val onSearchBackBtnClick = { openSearchView.value = !openSearchView.value; onSearchValueChange("") }

    // Keyed on the filtered list, so each new filter result resets the scroll position to the
    // first item.
    LaunchedEffect(itemsFiltered.value) {
        coroutineScope.launch(Dispatchers.Main) { listState.scrollToItem(0) }
    }

    // Re-runs whenever the contact list or the search text changes, filtering on
    // Dispatchers.Default. Numbers are matched against the trimmed text and names
    // case-insensitively. For example, " Ann " becomes "ann" for the name check, so "Anna"
    // matches. An empty search keeps every contact, since any string contains "".
    LaunchedEffect(items.value, search.value) {
        itemsFiltered.value = withContext(Dispatchers.Default) {
            // Match the search text against number, normalized number or name
            items.value.filter {
                it.number.contains(search.value.trim()) ||
                        it.normalizedNumber.contains(search.value.trim()) ||
                        it.name.lowercase().contains(search.value.lowercase().trim())
            }
        }
    }

    val isRefreshing = remember { mutableStateOf(false) }

    // Remembered without keys, so the permission is read once and afterwards changes only through
    // the launcher callback.
    val hasPermission = remember {
        mutableStateOf(hasPermissions(context, listOf(Config.Permission.contactPermission)))
    }

    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { hasPermission.value = it }

    // Does nothing without permission; the refreshing flag stays raised while refreshContacts
    // suspends.
    val onSwipeRefreshBtnClick = {
        if (hasPermission.value) {
            coroutineScope.launch {
                isRefreshing.value = true
                viewmodel.refreshContacts()
                isRefreshing.value = false
            }
        }
    }
    val onRequestPermissionBtnClick = { launcher.launch(Config.Permission.contactPermission) }

    // Runs on first composition and again each time the launcher result changes the permission, so
    // granting access triggers the first fetch.
    LaunchedEffect(hasPermission.value) {
        if (hasPermission.value) {
            coroutineScope.launch {
                isRefreshing.value = true
                viewmodel.fetchContacts()
                isRefreshing.value = false
            }
        }
    }

    // Hides the keyboard before the caller is told to dismiss, so it does not linger after the
    // dialog closes.
    val onDismiss = { controller?.hide(); onDismissClick() }

    // Selecting an item in ContactsContent hides the keyboard, hands the contact to onItemSelect
    // and then dismisses through onDismissClick.
    AlertDialog(
        onDismissRequest = { onDismiss.invoke() },
        confirmButton = { },
        dismissButton = { TextButton(onClick = { onDismiss.invoke() }, content = ComposableSingletonsContactDialogKt.lambda_2) },
        title = {
            Crossfade(targetState = openSearchView.value) {
                // it is the crossfade target: false shows the heading whose button opens search,
                // and true shows the search field.
                if (!it) {
                    ListItem(text = { ComposableSingletonsContactDialogKt.lambda_4() }, trailing = {
                        IconButton(onClick = { openSearchView.value = !openSearchView.value }) {
                            ComposableSingletonsContactDialogKt.lambda_3()
                        }
                    })
                } else {
                    SearchView(search.value, onSearchBackBtnClick, onSearchBtnClick, onSearchValueChange)
                }
            }
        },
        text = {
            ContactsContent(
                Modifier,
                listState,
                itemsFiltered.value,
                hasPermission.value,
                isRefreshing.value,
                { _,_,_ -> },
                onSwipeRefreshBtnClick,
                onRequestPermissionBtnClick,
                { controller?.hide(); onItemSelect.invoke(it); onDismissClick.invoke() },
                { },
                showHeader = false,
                showButtons = false
            )
        },
    )
}
