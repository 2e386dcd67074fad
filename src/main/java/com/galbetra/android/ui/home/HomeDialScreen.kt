/*
 * Builds a phone dialer screen: keypad presses edit a number held in PhoneViewModel, and that
 * number drives the contact matches and the per-minute rate shown above the keypad. HomeDialScreen
 * reads state from the four view models, runs effects that filter contacts, look up the rate and
 * send signed-out users to login, then hands plain values and callbacks to DialContent.
 * DialContent lays out the matching contacts, KeypadHeaderComponent and KeypadBodyComponent. Each
 * button's character goes back up through onKeypadBtnClick, which changes the number through the
 * view model and plays a DTMF tone. Two previews render DialContent with sample data in light and
 * dark themes.
 */
package com.galbetra.android.ui.home

import android.media.AudioManager
import android.media.ToneGenerator
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ListItem
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.ExperimentalUnitApi
import androidx.compose.ui.unit.sp
import com.galbetra.android.R
import com.galbetra.android.ui.dialog.CountryDialog
import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.android.utils.PhoneUtil
import com.galbetra.android.utils.contactItems
import com.galbetra.android.utils.countryItem
import com.galbetra.android.utils.rateItems
import com.galbetra.android.utils.toFlagEmoji
import com.galbetra.android.viewmodel.ContactViewModel
import com.galbetra.android.viewmodel.PhoneViewModel
import com.galbetra.android.viewmodel.ProfileViewModel
import com.galbetra.android.viewmodel.RateViewModel
import com.galbetra.shared.data.Contact
import com.galbetra.shared.data.Country
import com.galbetra.shared.data.Phone
import com.galbetra.shared.data.Rate
import com.galbetra.shared.data.RateWithNumber
import com.galbetra.shared.data.ResultUI
import com.galbetra.shared.db.SettingRepository
import java.math.RoundingMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi

/**
 * Owns all screen state and side effects and renders DialContent only while the user is signed in;
 * the country picker dialog is drawn over it when opened from the header's flag button.
 */
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalUnitApi
@ExperimentalSerializationApi
@Composable
fun HomeDialScreen(
    phoneViewModel: PhoneViewModel,
    contactViewModel: ContactViewModel,
    rateViewModel: RateViewModel,
    profileViewModel: ProfileViewModel,
    goLogin: () -> Unit
) {
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    val snackBarHostState = remember { SnackbarHostState() }
    val showCountryDialog = remember { mutableStateOf(false) }
    val auth = profileViewModel.auth.collectAsState()
    // A null auth value counts as signed out, so the user is signed in only once auth is present
    // and its isLogout flag is false.
    val authenticated = auth.value?.isLogout?.not() ?: false
    val tel by phoneViewModel.tel
    val phone by phoneViewModel.phone
    val country by phoneViewModel.country
    val contacts by contactViewModel.contacts.collectAsState()
    // Filtered matches live in local state rather than in a view model; the filter effect below
    // replaces the whole list on each run.
    val contactsFiltered = remember { mutableStateOf(listOf<Contact>()) }
    val rate = remember { mutableStateOf<Rate?>(null) }

    // Keyed on the state holder, so the same setter lambda is reused across recompositions; it
    // opens the dialog with true and closes it with false.
    val onCountryBtnClick = remember(showCountryDialog) {
        { value: Boolean ->
            showCountryDialog.value = value
        }
    }
    // The indices match ToneGenerator's DTMF tone constants, with 10 for star and 11 for pound;
    // any other character falls through to 12.
    val playBeep = { value: Char ->
        // DTMF tone index of the pressed key
        val index: Int = when (value) {
            '0' -> 0
            '1' -> 1
            '2' -> 2
            '3' -> 3
            '4' -> 4
            '5' -> 5
            '6' -> 6
            '7' -> 7
            '8' -> 8
            '9' -> 9
            '*' -> 10
            '#' -> 11
            else -> 12
        }
        scope.launch {
            // Each press creates its own generator and releases it after 100 ms, the length of the
            // tone, so quick presses can overlap with separate generators; releasing before the
            // delay would cut the tone short.
            val toneGenerator = ToneGenerator(AudioManager.STREAM_DTMF, ToneGenerator.MAX_VOLUME)
            toneGenerator.startTone(index, 100)
            delay(100)
            toneGenerator.release()
        }
    }

    // Runs whenever a new filtered list is stored, moving the list back to its first item so the
    // current matches are visible from the top.
    LaunchedEffect(contactsFiltered.value) {
        scope.launch(Dispatchers.Main) {
            listState.scrollToItem(index = 0)
        }
    }
    // Reruns when the contact list, the parsed phone or the typed text changes. A contact matches
    // if its normalized number contains either the number with the calling code or the raw typed
    // text; with nothing typed, tel is empty and every contact matches, because any string
    // contains the empty string.
    LaunchedEffect(contacts, phone, tel) {
        // Read before switching threads, so the filter below works on a fixed value.
        val telWithIndicatif = phoneViewModel.getTelWithIndicatif()
        scope.launch(Dispatchers.Default) {
            contactsFiltered.value = contacts.filter {
                it.normalizedNumber.contains(telWithIndicatif) || it.normalizedNumber.contains(tel)
            }
        }
    }
    // A rate is requested only for a parsed, valid number, using its E.164 form; an invalid
    // number, a failed lookup or a non-success result clears the rate so a stale value is never
    // shown for a new number.
    LaunchedEffect(phone, tel) {
        val number = phone
        if (number != null && number.isValid) {
            val result = rateViewModel.getRate(number.e164)
            // Anything other than the success case, such as an error result, leaves no rate on
            // screen.
            if (result is ResultUI.success) {
                // Only id, name and rate are copied into the displayed Rate.
                val data: RateWithNumber = result.data
                rate.value = Rate(
                    id = data.id,
                    name = data.name,
                    rate = data.rate
                )
            } else {
                rate.value = null
            }
        } else {
            rate.value = null
        }
    }
    // Also fires on the first composition, so a null or logged-out auth sends the user to login
    // right away.
    LaunchedEffect(authenticated) {
        if (authenticated.not()) {
            goLogin()
        }
    }

    // The dial content is composed only for signed-in users, while the country dialog below sits
    // outside this check.
    if (authenticated) {
        DialContent(
            snackBarHostState,
            listState,
            tel,
            phone,
            country,
            rate.value,
            contactsFiltered.value,
            onCountryBtnClick = {
                onCountryBtnClick(true)
            },
            onContactSelect = { contact ->
                phoneViewModel.onContactChange(contact)
            },
            onBackspaceBtnClick = {
                val newText = if (tel.isNotEmpty()) tel.dropLast(1) else tel
                phoneViewModel.onPhoneChange(newText)
            },
            onKeypadBtnClick = { value ->
                if (value != '*' && value != '#') {
                    // Only digits are appended, because '*' and '#' pass the check above yet still
                    // play their tone below; for example, with tel "213", pressing '5' sends
                    // "2135".
                    val newText = "$tel$value"
                    phoneViewModel.onPhoneChange(newText)
                }
                playBeep(value)
            },
        )
    }

    // Becomes visible when the header's flag button sets the flag to true; dismissing sets it back
    // to false, and choosing a country updates the view model.
    AnimatedVisibility(
        visible = showCountryDialog.value
    ) {
        CountryDialog(
            onItemSelect = { c -> phoneViewModel.onCountryChange(c) },
            onDismissClick = { onCountryBtnClick(false) })
    }
}

/**
 * Stateless layout: everything it shows comes from its parameters and every user action leaves
 * through a callback, which lets the previews render it without view models.
 */
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalUnitApi
@Composable
fun DialContent(
    snackBarHostState: SnackbarHostState,
    listState: LazyListState,
    tel: String,
    phone: Phone?,
    country: Country?,
    rate: Rate?,
    contacts: List<Contact>,
    onCountryBtnClick: () -> Unit,
    onContactSelect: (Contact) -> Unit,
    onBackspaceBtnClick: () -> Unit,
    onKeypadBtnClick: (Char) -> Unit
) {
    Scaffold(
        topBar = HomeDialScreenLambdas.topBar,
        snackbarHost = { SnackbarHost(snackBarHostState) },
    ) { innerPadding ->
        Column(
            modifier = Modifier.padding(innerPadding),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The weight of 1 gives the contact list all height left over after the keypad column
            // is measured, so the keypad stays pinned at the bottom. Call and invite buttons are
            // hidden, and their handlers do nothing.
            ContactList(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f),
                listState = listState,
                items = contacts,
                onItemClick = onContactSelect,
                onInviteBtnClick = {},
                onCallBtnClick = { _, _, _ -> },
                showButtons = false,
                showHeader = false
            )

            Column() {
                KeypadHeaderComponent(
                    tel,
                    phone,
                    country,
                    rate,
                    onCountryBtnClick = onCountryBtnClick,
                    onClearBtnClick = onBackspaceBtnClick
                )

                // The keypad body has no state of its own; each press is forwarded as a single
                // character.
                KeypadBodyComponent(
                    onItemSelect = onKeypadBtnClick
                )

                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.size_large)))
            }
        }
    }
}

@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalUnitApi
@ExperimentalSerializationApi
@Preview
@Composable
fun DialContentPreview() {
    // The theme comes from SettingRepository built on the preview context; the sample number is
    // typed text only, with no parsed phone, so the header shows the raw text.
    val snackBarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    AndroidAppTheme(
        theme = SettingRepository(context).getSelectedTheme()
    ) {
        DialContent(
            snackBarHostState = snackBarHostState,
            listState = rememberLazyListState(),
            tel = "2135550100",
            phone = null,
            country = countryItem,
            rate = rateItems.first(),
            contacts = contactItems,
            onCountryBtnClick = {},
            onContactSelect = {},
            onBackspaceBtnClick = {},
            onKeypadBtnClick = {}
        )
    }
}

@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalUnitApi
@ExperimentalSerializationApi
@Preview
@Composable
fun DialContentPreviewDark() {
    val snackBarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    AndroidAppTheme(
        theme = SettingRepository(context).getSelectedTheme(),
        darkTheme = true
    ) {
        // Unlike the light preview, this passes a phone parsed by PhoneUtil, so the header shows
        // that phone's national format instead of the raw text.
        DialContent(
            snackBarHostState = snackBarHostState,
            listState = rememberLazyListState(),
            tel = "2135550100",
            phone = PhoneUtil().format("+22790123456"),
            country = countryItem,
            rate = rateItems.first(),
            contacts = contactItems,
            onCountryBtnClick = {},
            onContactSelect = {},
            onBackspaceBtnClick = {},
            onKeypadBtnClick = {}
        )
    }
}

/**
 * Shows an optional rate line, the country flag and calling code, the current number and a delete
 * button that removes one character.
 */
@ExperimentalMaterialApi
@ExperimentalComposeUiApi
@Composable
fun KeypadHeaderComponent(
    tel: String,
    phone: Phone?,
    country: Country?,
    rate: Rate?,
    onCountryBtnClick: () -> Unit,
    onClearBtnClick: () -> Unit
) {
    Column(
        horizontalAlignment = Alignment.Start,
    ) {
        if (rate != null) {
            // The rate is rounded to four decimals with half-even rounding, so 0.12345 shows as
            // 0.1234 and 0.12355 as 0.1236.
            Text(
                text = "Rate: ${
                    rate.rate.setScale(4, RoundingMode.HALF_EVEN)
                } credits/min",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = dimensionResource(id = R.dimen.size_default)),
                color = MaterialTheme.colorScheme.tertiary,
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

        // The centered number prefers the parsed phone's national format and falls back to the raw
        // typed text when phone is null.
        ListItem(
            icon = {
                Row(
                    modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.size_small)),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    @OptIn(ExperimentalSerializationApi::class)
                    IconButton(
                        onClick = onCountryBtnClick,
                        modifier = Modifier.size(dimensionResource(id = R.dimen.flag_size))
                    ) {
                        // Without a country the flag button stays in place but shows nothing, and
                        // the calling code text is left out.
                        country?.let {
                            Text(text = it.regionCode.toFlagEmoji())
                        }
                    }
                    country?.let {
                        Text(
                            text = "+${it.callingCode}",
                            modifier = Modifier.padding(start = dimensionResource(id = R.dimen.size_small))
                        )
                    }
                }
            },
            trailing = {
                IconButton(
                    onClick = onClearBtnClick,
                ) {
                    // The icon has no content description, so screen readers get no label for the
                    // delete action.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_delete),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(dimensionResource(id = R.dimen.size_default))
                    )
                }
            },
            text = {
                Text(
                    text = phone?.national ?: tel,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
            }
        )
    }
}

/**
 * A four by three grid with evenly spaced buttons: 1-9 in three rows, then '*', '0' and '#'; the
 * letters under each digit are only labels and are never sent.
 */
@ExperimentalUnitApi
@Composable
fun KeypadBodyComponent(
    onItemSelect: (Char) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            DialButton('1', "", onItemSelect)
            DialButton('2', "ABC", onItemSelect)
            DialButton('3', "DEF", onItemSelect)
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            DialButton('4', "GHI", onItemSelect)
            DialButton('5', "JKL", onItemSelect)
            DialButton('6', "MNO", onItemSelect)
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            DialButton('7', "PQRS", onItemSelect)
            DialButton('8', "TUV", onItemSelect)
            DialButton('9', "WXYZ", onItemSelect)
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            DialButton('*', "*", onItemSelect)
            // Shows "+" under zero as a label, but a press still emits only '0'.
            DialButton('0', "+", onItemSelect)
            DialButton('#', "#", onItemSelect)
        }
    }
}

/**
 * A press passes the button's own character to onItemSelect; the detail text's explicit 6 sp size
 * overrides the size from the labelSmall style.
 */
@ExperimentalUnitApi
@Composable
fun DialButton(value: Char, detail: String, onItemSelect: (Char) -> Unit) {
    return TextButton(
        onClick = { onItemSelect(value) },
        colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.onBackground),
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = value.toString(),
                style = MaterialTheme.typography.headlineMedium
            )
            Text(
                text = detail,
                fontSize = 6.sp,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}
