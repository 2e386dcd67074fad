/*
 * Builds the contacts tab of the home page in Compose. HomeContactsScreen shows content only while
 * a non-logged-out session exists. HomeContactsContent keeps the search text, the filtered list,
 * the contact permission and the refresh flag, and passes the caller's callbacks down.
 * ContactsContent shows either a swipe-to-refresh list or a permission button. ContactList groups
 * the contacts by first character and ContactListItem draws each row. Contacts flow from
 * viewmodel.contacts through filtering into itemsFiltered and then to the list, and a granted
 * permission starts a refresh.
 */
package com.galbetra.android.ui.home

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.Crossfade
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.material.icons.rounded.Call
import androidx.compose.material.icons.rounded.PhoneInTalk
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.galbetra.android.R
import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.android.utils.contactItems
import com.galbetra.android.utils.hasPermissions
import com.galbetra.android.utils.sendSms
import com.galbetra.android.viewmodel.ContactViewModel
import com.galbetra.android.viewmodel.ProfileViewModel
import com.galbetra.shared.data.CallType
import com.galbetra.shared.data.Config
import com.galbetra.shared.data.Contact
import com.galbetra.shared.db.SettingRepository
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi

/**
 * This is the part of the Home page that includes contacts screen
 *
 * @param viewmodel                     Contacts view model controlling the UI
 * @param profileViewModel              User's profile state, contains authenticated state
 * @param goLogin                       Callback to launch login activity
 * @param makeCall                      Callback to make call (app call to be precise)
 */
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalSerializationApi
@Composable
fun HomeContactsScreen(
    viewmodel: ContactViewModel,
    profileViewModel: ProfileViewModel,
    goLogin: () -> Unit,
    makeCall: (CallType, String, Int) -> Unit
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Remembered so the same host survives recomposition; it is handed to the Scaffold in
    // HomeContactsContent, which owns the SnackbarHost.
    val snackBarHostState = remember { SnackbarHostState() }

    // Collect State
    val authState = profileViewModel.auth.collectAsState()
    val auth = authState.value
    // A null auth value counts as logged out, the same as an auth whose isLogout flag is set.
    val isLoggedIn = auth != null && !auth.isLogout

    // Invite Friend
    val smsBody = String.format(stringResource(R.string.sms_invite_to_joing), Config.URL_DOWNLOAD_IOS, Config.URL_DOWNLOAD_ANDROID)
    // sendSms runs on the IO dispatcher in a scope tied to this composable, so leaving composition
    // cancels a send that is still pending; smsBody fills the string resource's format slots in
    // order, with the iOS URL first and the Android URL second.
    val inviteCallback: (destination: String) -> Unit = {
        coroutineScope.launch(Dispatchers.IO) {
            sendSms(context, it, smsBody)
        }
    }
    val navigateToDetailsCallback: (Contact) -> Unit = {}
    // Passes the call type, the string and the int through unchanged to the screen's makeCall.
    val makeCallback: (CallType, String, Int) -> Unit = { a, b, c -> makeCall.invoke(a, b, c) }

    // Keyed on isLoggedIn, so goLogin fires on first composition when logged out and again only
    // when the login state flips, not on every recomposition.
    LaunchedEffect(isLoggedIn) {
        if (! isLoggedIn) goLogin.invoke()
    }
    // While logged out nothing is composed here, so the area stays empty while login is launched.
    if (isLoggedIn) {
        HomeContactsContent(
            viewmodel = viewmodel,
            snackBarHostState = snackBarHostState,
            onItemClick = navigateToDetailsCallback,
            onCallBtnClick = makeCallback,
            onInviteBtnClick = inviteCallback,
        )
    }
}

/**
 * This is the content of contacts screen, includes:
 * - Search bar
 * - All contacts
 *
 * It has [Scaffold] so snackbar is possible
 *
 * @param viewmodel             Contacts view model controlling the UI
 * @param snackBarHostState     Snack bar host
 * @param onItemClick           Callback for a click on a contact
 * @param onCallBtnClick        Callback to make call (phone call/app call)
 * @param onInviteBtnClick      Invite contacts (keyed by phone number)
 */
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalSerializationApi
@Composable
fun HomeContactsContent(
    viewmodel: ContactViewModel,
    snackBarHostState: SnackbarHostState,
    onItemClick: (Contact) -> Unit,
    onCallBtnClick: (CallType, String, Int) -> Unit,
    onInviteBtnClick: (destination: String) -> Unit,
) {
    // The controller can be null when no software keyboard is available; it is passed to
    // hideKeyboard as is.
    val keyboardController = LocalSoftwareKeyboardController.current
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    // Collect State
    val listState = rememberLazyListState()
    val itemsState = viewmodel.contacts.collectAsState()
    // Seeded with the current contacts so the list has rows before the first filter run finishes;
    // remember has no key, so later contact emissions reach this state only through the filter
    // effect below.
    val itemsFiltered = remember { mutableStateOf(itemsState.value) }
    val search = remember { mutableStateOf("") }
    val openSearchView = remember { mutableStateOf(false) }

    // Handle Callbacks
    val searchBtnClick: () -> Unit = {
        coroutineScope.launch(Dispatchers.Main) {
            // The search button only hides the keyboard; the list is filtered by the effect keyed
            // on search.value, not by this click.
            hideKeyboard(keyboardController)
        }
    }
    val searchValueChange: (String) -> Unit = { search.value = it }
    // Toggles the search bar and clears the text; the cleared text changes search.value, which
    // restarts the filter effect and so restores the full list.
    val searchBackBtnClick: () -> Unit = {
        openSearchView.value = !openSearchView.value
        searchValueChange.invoke("")
    }

    // Reset the list position when the filtered list changes
    LaunchedEffect(itemsFiltered.value) {
        // Launched in the composition scope rather than the effect's own scope, so a later change
        // of itemsFiltered starts a second scroll without cancelling this one.
        coroutineScope.launch(Dispatchers.Main) {
            scrollToFirstItem(listState)
        }
    }

    // Update the filtered list
    LaunchedEffect(itemsState.value, search.value) {
        // Runs as a child of the effect on Default, so the job is cancelled whenever the contacts
        // or the search text change; typing "a" then "ab" restarts it with the newer keys.
        // filterContacts gets the state holders themselves and the holder to write into.
        launch(Dispatchers.Default) {
            filterContacts(itemsState, search, itemsFiltered)
        }
    }

    // --- Contact Screen ---

    // Swipe Refresh
    val isRefreshing = remember { mutableStateOf(false) }

    // Request Permission
    val hasPermission = remember {
        // Read from the current grant state only on first composition; after that the value
        // changes only through the launcher result below.
        mutableStateOf(hasPermissions(context, listOf(com.galbetra.android.utils.Config.Permission.contactPermission)))
    }
    // The launcher is registered during composition, and its result callback writes the granted
    // flag, which recomposes ContactsContent into the list branch.
    val requestPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        hasPermission.value = isGranted
    }

    // A swipe does nothing without permission, although ContactsContent only shows the swipe list
    // when permission is held.
    val swipeRefreshBtnClick = {
        if (hasPermission.value) {
            // refreshContacts gets the isRefreshing holder, which drives the SwipeRefresh
            // indicator.
            coroutineScope.launch { refreshContacts(viewmodel, isRefreshing) }
        }
    }
    val requestPermissionBtnClick = {
        requestPermissionLauncher.launch(com.galbetra.android.utils.Config.Permission.contactPermission)
    }

    // Keyed on the permission flag, so a refresh runs on first composition if access is already
    // granted and again when a request turns the flag to true; a false result does nothing.
    LaunchedEffect(hasPermission.value) {
        if (hasPermission.value) {
            coroutineScope.launch { refreshContacts(viewmodel, isRefreshing) }
        }
    }

    // The Crossfade hands its target state to the search bar and animates between its open
    // and closed looks. With showHeader and showButtons both false below, this screen has no
    // sticky letters and no per-row call or invite buttons.
    Scaffold(
        topBar = {
            Crossfade(targetState = openSearchView.value) { isSearchOpen ->
                HomeContactsTopBar(
                    isSearchOpen = isSearchOpen,
                    openSearchView = openSearchView,
                    onSearchBackBtnClick = searchBackBtnClick,
                    onSearchBtnClick = searchBtnClick,
                    onSearchValueChange = searchValueChange,
                    search = search
                )
            }
        },
        snackbarHost = { SnackbarHost(hostState = snackBarHostState) }
    ) { paddingValues ->
        ContactsContent(
            modifier = Modifier.padding(paddingValues),
            state = listState,
            items = itemsFiltered.value,
            hasPermission = hasPermission.value,
            isRefreshing = isRefreshing.value,
            onCallBtnClick = onCallBtnClick,
            onSwipeRefreshBtnClick = swipeRefreshBtnClick,
            onRequestPermissionBtnClick = requestPermissionBtnClick,
            onItemClick = onItemClick,
            onInviteBtnClick = onInviteBtnClick,
            showHeader = false,
            showButtons = false
        )
    }
}

/**
 * Previews the granted-permission list with sample contactItems, no sticky headers and no row
 * buttons.
 */
@Preview
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalSerializationApi
@Composable
fun ContactsContentPreview() {
    ContactsContent(
        items = contactItems,
        hasPermission = true,
        isRefreshing = false,
        onCallBtnClick = { _, _, _ -> },
        onSwipeRefreshBtnClick = {},
        onRequestPermissionBtnClick = {},
        onItemClick = {},
        onInviteBtnClick = {},
        showHeader = false,
        showButtons = false
    )
}

/**
 * This is the contacts list content, or a button to request the contact
 * permission when it is not granted
 *
 * @param modifier                  Modifier
 * @param state                     Lazy column state
 * @param items                     Contacts list
 * @param hasPermission             Permission state
 * @param isRefreshing              Refresh state
 * @param onCallBtnClick            Callback to make call (phone call/app call)
 * @param onSwipeRefreshBtnClick    Callback to refresh contacts with swiping down
 * @param onRequestPermissionBtnClick  Callback to request contact permission
 * @param onItemClick               Callback for a click on a contact
 * @param onInviteBtnClick          Invite contacts (keyed by phone number)
 * @param showHeader                Show Header
 * @param showButtons               Show Buttons
 */
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalSerializationApi
@Composable
fun ContactsContent(
    modifier: Modifier = Modifier,
    state: LazyListState = rememberLazyListState(),
    items: List<Contact>,
    hasPermission: Boolean,
    isRefreshing: Boolean,
    onCallBtnClick: (CallType, String, Int) -> Unit,
    onSwipeRefreshBtnClick: () -> Unit,
    onRequestPermissionBtnClick: () -> Unit,
    onItemClick: (Contact) -> Unit,
    onInviteBtnClick: (destination: String) -> Unit,
    showHeader: Boolean = true,
    showButtons: Boolean = true
) {
    // A granted permission shows the refreshable list; otherwise only a centred button is shown to
    // ask for access.
    when (hasPermission) {
        true -> {
            // The indicator follows the isRefreshing value passed from above, and onRefresh fires
            // when the user pulls down.
            SwipeRefresh(
                state = rememberSwipeRefreshState(isRefreshing = isRefreshing),
                onRefresh = onSwipeRefreshBtnClick
            ) {
                // The caller's modifier, such as the Scaffold padding, is kept and fillMaxSize is
                // added to it.
                ContactList(
                    modifier = modifier.fillMaxSize(),
                    listState = state,
                    items = items,
                    onItemClick = onItemClick,
                    onInviteBtnClick = onInviteBtnClick,
                    onCallBtnClick = onCallBtnClick,
                    showButtons = showButtons,
                    showHeader = showHeader
                )
            }
        }
        false -> {
            Column(
                modifier = modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The click goes to the launcher in HomeContactsContent, and its result decides
                // which branch is composed next.
                Button(onClick = onRequestPermissionBtnClick) {
                    Text(
                        text = stringResource(
                            id = R.string.access_contact
                        )
                    )
                }
            }
        }
    }

}

@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@Composable
fun ContactList(
    modifier: Modifier = Modifier,
    listState: LazyListState,
    items: List<Contact>,
    onItemClick: (Contact) -> Unit,
    onInviteBtnClick: (destination: String) -> Unit,
    onCallBtnClick: (CallType, String, Int) -> Unit,
    showButtons: Boolean = true,
    showHeader: Boolean = true
) {
    // Groups by the name's first character, so each name needs at least one character. Groups keep
    // the order in which each key first appears in items, and the key is case-sensitive: "Ann",
    // "bob", "Amy" give 'A' with Ann and Amy, then 'b' with bob. An empty list gives no groups and
    // an empty column.
    val contactsGroup = items.groupBy { item -> item.name[0] }
    // The bottom content padding from R.dimen.size_large leaves space below the last row.
    LazyColumn(
        modifier = modifier,
        state = listState,
        contentPadding = PaddingValues(bottom = dimensionResource(id = R.dimen.size_large)),
    ) {
        // Each group adds an optional sticky header for its character, then its contacts in their
        // original order.
        for (item in contactsGroup) {
            if (showHeader) {
                stickyHeader {
                    ContactHeader(item.key)
                }
            }
            // Keys must be distinct across the whole column, not just within a group, so two
            // contacts with the same hashCode in one list would clash.
            items(item.value, key = { contact -> contact.hashCode() }) { contact ->
                ContactListItem(contact, onItemClick, onCallBtnClick, onInviteBtnClick, showButtons)
            }
        }

    }
}

@Preview
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalSerializationApi
@Composable
fun ContactListPreview() {
    val context = LocalContext.current
    // The preview reads the saved theme choice through a SettingRepository built on the preview
    // context.
    val settingRepository = SettingRepository(context)
    AndroidAppTheme(
        selectedTheme = settingRepository.getSelectedTheme()
    ) {
        // Leaves showButtons and showHeader at their defaults of true, so this preview shows
        // letter headers and row buttons.
        ContactList(
            modifier = Modifier.fillMaxSize(),
            listState = rememberLazyListState(),
            items = contactItems,
            onItemClick = {},
            onCallBtnClick = { _, _, _ -> },
            onInviteBtnClick = {},
        )
    }
}

@Preview
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalSerializationApi
@Composable
fun ContactListPreviewDark() {
    val context = LocalContext.current
    val settingRepository = SettingRepository(context)
    // Same setup as the light preview, but forces darkTheme to true.
    AndroidAppTheme(
        selectedTheme = settingRepository.getSelectedTheme(),
        darkTheme = true
    ) {
        ContactList(
            modifier = Modifier.fillMaxSize(),
            listState = rememberLazyListState(),
            items = contactItems,
            onItemClick = {},
            onCallBtnClick = { _, _, _ -> },
            onInviteBtnClick = {}
        )
    }
}

@ExperimentalAnimationApi
@ExperimentalMaterialApi
@Composable
fun ContactListItem(
    item: Contact,
    onItemClick: (Contact) -> Unit,
    onCallBtnClick: (CallType, String, Int) -> Unit,
    onInviteBtnClick: (destination: String) -> Unit,
    showButtons: Boolean = true
) {
    // Each lambda binds this row's contact, so the action helpers get the outer callback together
    // with the contact.
    val callDialerActionClick = { callDialerAction(onCallBtnClick, item) }
    val callAppActionClick = { callAppAction(onCallBtnClick, item) }
    val inviteActionClick = { inviteAction(onInviteBtnClick, item) }

    // Tapping anywhere on the row outside the buttons passes the whole contact to onItemClick.
    ListItem(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = { onItemClick(item) }),
        icon = {
            Surface(
                modifier = Modifier.size(56.dp),
                shape = CircleShape,
                tonalElevation = 2.dp
            ) {
                // The avatar is drawn inside a 56dp circular surface with a light tonal elevation.
                ContactAvatar(item = item)
            }
        },
        text = {
            Text(item.name, overflow = TextOverflow.Ellipsis, maxLines = 1)
        },
        secondaryText = {
            Text(item.beautifiedNumber, overflow = TextOverflow.Ellipsis, maxLines = 1)
        },
        trailing = {
            if (showButtons) {
                // The trailing buttons appear only when showButtons is true; HomeContactsContent
                // passes false, so its rows have no buttons.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Contacts with hasApp get the app call icon; all others get an Invite text
                    // button instead.
                    if (item.hasApp) {
                        IconButton(onClick = callAppActionClick) {
                            Icon(imageVector = Icons.Rounded.Call, contentDescription = null)
                        }
                    } else {
                        TextButton(
                            onClick = inviteActionClick
                        ) {
                            Text(text = "Invite")
                        }
                    }
                    // The dialer button is shown for every contact, whether or not it has the app.
                    IconButton(
                        onClick = callDialerActionClick
                    ) {
                        Icon(imageVector = Icons.Rounded.PhoneInTalk, contentDescription = null)
                    }


                }
            }
        }
    )

}
