/*
 * Builds the share screen, where the user enters a recipient phone number and an amount, then
 * sends credit to them or asks them for it. ShareScreen gathers state from the phone, share and
 * profile view models and sends them to the stateless ScreenContent. It also holds which dialog is
 * open and turns button clicks into background work. When the profile's auth state stops counting
 * as logged in, it hides the form and calls goLogin. Two previews render ScreenContent in light
 * and dark themes with fixed sample values.
 */
package com.galbetra.android.ui.common

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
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
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galbetra.android.R
import com.galbetra.android.ui.dialog.ContactDialog
import com.galbetra.android.ui.dialog.CountryDialog
import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.android.utils.countryItem
import com.galbetra.android.viewmodel.ContactViewModel
import com.galbetra.android.viewmodel.PhoneViewModel
import com.galbetra.android.viewmodel.ProfileViewModel
import com.galbetra.android.viewmodel.ShareViewModel
import com.galbetra.shared.data.Country
import com.galbetra.shared.db.SettingRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi

/**
 * Stateful entry point of the screen. It reads the view models, sets up snackbar and dialog state,
 * and sends button presses to the credit helpers on Dispatchers.IO. The form itself is drawn by
 * ScreenContent.
 */
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalSerializationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@Composable
fun ShareScreen(
    goBack: () -> Unit,
    profileViewModel: ProfileViewModel,
    viewmodel: ShareViewModel = viewModel(),
    phoneViewModel: PhoneViewModel = viewModel(),
    contactViewModel: ContactViewModel,
    goLogin: () -> Unit
) {
    // Can be null when no software keyboard controller is available, which is why later calls use
    // ?.
    val keyboardController = LocalSoftwareKeyboardController.current
    val coroutineScope = rememberCoroutineScope()
    // Controls whether the country picker dialog is shown below. Because of remember it keeps its
    // value across recompositions, but not across configuration changes.
    val isDialogVisible = remember { mutableStateOf(false) }
    // Controls the contact picker dialog in the same way as the country dialog flag.
    val isContactDialogVisible = remember { mutableStateOf(false) }

    // tel is the raw text in the recipient field, and phone is the parsed result that gives the
    // validity flag. Both are read through .value when ScreenContent is called.
    val tel = phoneViewModel.tel
    val phone = phoneViewModel.phone
    val country = phoneViewModel.country
    val amount = viewmodel.amount
    val isValid = viewmodel.isAmountValid
    // Nothing in this file writes this flag. It is passed as a state holder to the share and
    // request helpers, and its value becomes ScreenContent's isProcessing. That value shows the
    // spinner and disables both buttons.
    val isLoading = remember { mutableStateOf(false) }
    // Shared by the Scaffold's SnackbarHost and showSnackBarMessage, so messages from the helpers
    // appear in this screen's snackbar area.
    val snackbarHostState = remember { SnackbarHostState() }
    // collectAsState recomposes the screen each time profileViewModel.auth emits, which makes
    // isAuthenticated follow logout live.
    val authState by profileViewModel.auth.collectAsState()
    // A null auth state counts as not authenticated, the same as one whose isLogout is true. Both
    // cases hide the form and go to login.
    val isAuthenticated = authState?.let { authData ->
        !authData.isLogout
    } ?: false

    // Lets the helpers, which run on the IO dispatcher, post a snackbar. The call is moved to Main
    // because showSnackbar changes Compose state and suspends until the snackbar is dismissed or
    // times out.
    val showSnackBarMessage: (String) -> Unit = { message ->
        coroutineScope.launch(Dispatchers.Main) {
            snackbarHostState.showSnackbar(
                message = message,
                duration = SnackbarDuration.Short
            )
        }
    }

    // Handler for the Request button. It runs two separate coroutines, so hiding the keyboard and
    // the request are not ordered against each other.
    val clickActionBasedOn: () -> Unit = {
        coroutineScope.launch(Dispatchers.Main) {
            keyboardController?.hide()
        }
        coroutineScope.launch(Dispatchers.IO) {
            // The helper takes the amount state object rather than a snapshot string, so it reads
            // whatever value is current when it runs.
            ShareScreenRequestCredit(viewmodel, phoneViewModel, showSnackBarMessage, isLoading, amount)()
        }
    }
    // Handler for the Share button. It follows the same pattern as clickActionBasedOn, but calls
    // the share helper.
    val clickShareBtn: () -> Unit = {
        coroutineScope.launch(Dispatchers.Main) {
            keyboardController?.hide()
        }
        coroutineScope.launch(Dispatchers.IO) {
            // This call gets the same view models, snackbar callback, loading flag and amount
            // state as the request path, so both actions report errors and loading the same way.
            ShareScreenShareCredit(viewmodel, phoneViewModel, showSnackBarMessage, isLoading, amount)()
        }
    }

    // The same callback opens the dialog (true) and closes it (false). ScreenContent always passes
    // true, and the dialog's dismiss passes false.
    val onCountryBtnClick: (Boolean) -> Unit = { isDialogVisible.value = it }

    val onContactBtnClick: (Boolean) -> Unit = { isContactDialogVisible.value = it }

    // Enabled is fixed at true, so the system back gesture always calls goBack and never falls
    // through to the default back behaviour.
    BackHandler(true, goBack)

    //Actions taken if user logged-out
    LaunchedEffect(isAuthenticated)
    {
        // The effect is keyed on isAuthenticated. It runs on first composition and again only when
        // that value changes. If a user starts logged out, goLogin is called once at entry.
        if (!isAuthenticated) {
            goLogin()
        }
    }

    // The form is left out entirely while not authenticated. The dialogs below sit outside this
    // check and still follow their own flags.
    if (isAuthenticated) {
        // Arguments up to isAmountValid are positional. If the parameter order of ScreenContent
        // changes, these must be updated too. The recipient counts as invalid when phone.value is
        // null.
        ScreenContent(
            snackbarHostState,
            isLoading.value,
            tel.value,
            amount.value,
            country.value,
            phone.value?.isValid ?: false,
            isValid.value,
            onRecipientChange = { phone -> phoneViewModel.onPhoneChange(phone) },
            onAmountChange = { amt -> viewmodel.onAmountChange(amt) },
            onCountryBtnClick = { onCountryBtnClick(true) },
            onContactBtnClick = { onContactBtnClick(true) },
            clickShareBtn,
            clickActionBasedOn,
            goBack
        )
    }

    // Drawn after the form, so when the dialog is visible it sits on top of ScreenContent.
    AnimatedVisibility(
        visible = isDialogVisible.value
    ) {
        // Selecting a country does not close the dialog by itself. Only onDismissClick resets the
        // flag.
        CountryDialog(
            onItemSelect = { item ->
                phoneViewModel.onCountryChange(item)
            },
            onDismissClick = {
                onCountryBtnClick(false)
            }
        )
    }

    AnimatedVisibility(
        visible = isContactDialogVisible.value
    ) {
        // Uses the contactViewModel passed in, not a new viewModel() instance, so contact data is
        // shared with whoever owns the caller.
        ContactDialog(
            viewmodel = contactViewModel,
            onItemSelect = { item ->
                phoneViewModel.onContactChange(item)
            },
            onDismissClick = {
                onContactBtnClick(false)
            }
        )
    }
}

/**
 * Stateless layout. Everything it shows comes from parameters, and every user action is reported
 * through a callback. This lets the previews drive it with fixed values.
 */
@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@Composable
fun ScreenContent(
    snackBarHostState: SnackbarHostState,
    isProcessing: Boolean,
    recipient: String,
    amount: String,
    country: Country,
    isRecipientValid: Boolean,
    isAmountValid: Boolean,
    onRecipientChange: (String) -> Unit,
    onAmountChange: (String) -> Unit,
    onCountryBtnClick: () -> Unit,
    onContactBtnClick: () -> Unit,
    onShareBtnClick: () -> Unit,
    onRequestBtnClick: () -> Unit,
    onBackBtnClick: () -> Unit
) {
    // createRefs gives two FocusRequesters, which are unpacked into phone and amount. remember
    // keeps the same pair across recompositions, so focusRequester stays attached to the same
    // fields.
    val (textFieldPhone, textFieldAmount) = remember { FocusRequester.createRefs() }
    // The column scrolls, so the fields and buttons stay reachable when the keyboard shrinks the
    // visible area.
    val scrollState = rememberScrollState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = stringResource(id = R.string.share)) },
                navigationIcon = {
                    IconButton(onClick = onBackBtnClick) {
                        // A null contentDescription means screen readers announce no label for the
                        // back icon.
                        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                    }
                }
            )
        },
        snackbarHost = {
            SnackbarHost(hostState = snackBarHostState)
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .verticalScroll(scrollState)
                .fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.size_default))
        ) {

            // The spinner is placed inside the scrolling column above the fields, so showing it
            // pushes the form down.
            AnimatedVisibility(visible = isProcessing)
            {
                CircularProgressIndicator()
            }

            // isError stays false while the field is empty. For example, "" shows no error even
            // though the recipient is invalid, while "2025550143" with isRecipientValid false
            // shows one. Pressing Next on the keyboard moves focus to the amount field.
            TextField(
                value = recipient,
                onValueChange = { onRecipientChange(it) },
                modifier = Modifier
                    .padding(horizontal = dimensionResource(id = R.dimen.size_default))
                    .fillMaxWidth()
                    .focusRequester(focusRequester = textFieldPhone),
                label = { Text(text = stringResource(id = R.string.recipient)) },
                isError = recipient.isNotEmpty() && !isRecipientValid,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Phone,
                    capitalization = KeyboardCapitalization.None,
                    autoCorrect = false,
                    imeAction = ImeAction.Next
                ),
                keyboardActions = KeyboardActions(onNext = {
                    textFieldAmount.requestFocus()
                }),
                singleLine = true,
                maxLines = 1,
                leadingIcon = {
                    CountryRow(
                        country = country,
                        onCountryBtnClick = onCountryBtnClick
                    )()
                },
                trailingIcon = {
                    ContactButtonContent(
                        onContactBtnClick = onContactBtnClick
                    )()
                },
                colors = TextFieldDefaults.textFieldColors(
                    textColor = MaterialTheme.colorScheme.onSurface
                )
            )

            // The error logic is the same as for the recipient field: the field is flagged only
            // when the text is non-empty and invalid. The keyboard's Send action runs an empty
            // block, so it triggers neither button.
            TextField(
                value = amount,
                onValueChange = { onAmountChange(it) },
                modifier = Modifier
                    .padding(horizontal = dimensionResource(id = R.dimen.size_default))
                    .fillMaxWidth()
                    .focusRequester(focusRequester = textFieldAmount),
                label = { Text(text = stringResource(id = R.string.amount_to_send)) },
                leadingIcon = { Text(text = stringResource(id = R.string.usd)) },
                isError = amount.isNotEmpty() && !isAmountValid,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    capitalization = KeyboardCapitalization.None,
                    autoCorrect = false,
                    imeAction = ImeAction.Send
                ),
                keyboardActions = KeyboardActions(onSend = {

                }),
                singleLine = true,
                maxLines = 1,
                colors = TextFieldDefaults.textFieldColors(
                    textColor = MaterialTheme.colorScheme.onSurface
                )
            )

            // Both buttons take weight 1f with mirrored small inner padding, which splits the row
            // width evenly between them.
            Row(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .padding(horizontal = dimensionResource(id = R.dimen.size_default)),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {

                // Both buttons are enabled only when nothing is processing and both inputs are
                // valid. With the preview values (isProcessing true, isRecipientValid false) both
                // are disabled.
                Button(
                    onClick = { onShareBtnClick() },
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = dimensionResource(id = R.dimen.size_small)),
                    enabled = !isProcessing && isRecipientValid && isAmountValid,
                    contentPadding = PaddingValues(dimensionResource(id = R.dimen.size_default))
                ) {
                    Text(
                        textAlign = TextAlign.Center,
                        text = stringResource(R.string.share),
                        maxLines = 1
                    )
                }

                Button(
                    onClick = { onRequestBtnClick() },
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = dimensionResource(id = R.dimen.size_small)),
                    enabled = !isProcessing && isRecipientValid && isAmountValid,
                    contentPadding = PaddingValues(dimensionResource(id = R.dimen.size_default))
                ) {
                    Text(
                        textAlign = TextAlign.Center,
                        text = stringResource(R.string.request),
                        maxLines = 1
                    )
                }
            }
        }
    }
}

/**
 * Light preview. It sets isProcessing to true and isRecipientValid to false, showing the spinner,
 * the recipient error state and both buttons disabled.
 */
@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@Preview(showBackground = true)
@ExperimentalSerializationApi
@Composable
fun ScreenContentPreview() {
    val snackbarHostState = remember { SnackbarHostState() }

    // The theme comes from SettingRepository, built from the preview's LocalContext, so the
    // preview follows the stored theme selection.
    AndroidAppTheme(
        selectedTheme = SettingRepository(
            LocalContext.current
        ).selectedTheme
    ) {
        ScreenContent(
            snackBarHostState = snackbarHostState,
            isProcessing = true,
            recipient = "2025550143",
            amount = "24.98",
            country = countryItem,
            isRecipientValid = false,
            isAmountValid = true,
            onRecipientChange = { },
            onAmountChange = { },
            onCountryBtnClick = { },
            onContactBtnClick = { },
            onShareBtnClick = { },
            onRequestBtnClick = { },
            onBackBtnClick = { }
        )
    }
}

/**
 * Dark variant of the preview above. The sample values are the same; the only differences are the
 * night UI mode and darkTheme set to true.
 */
@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@Preview(
    showBackground = true,
    uiMode = android.content.res.Configuration.UI_MODE_NIGHT_YES
)
@ExperimentalSerializationApi
@Composable
fun ScreenContentPreviewDark() {
    val snackbarHostState = remember { SnackbarHostState() }

    // darkTheme = true is passed explicitly, in addition to the night uiMode in the @Preview
    // annotation.
    AndroidAppTheme(
        selectedTheme = SettingRepository(
            LocalContext.current
        ).selectedTheme,
        darkTheme = true
    ) {
        ScreenContent(
            snackBarHostState = snackbarHostState,
            isProcessing = true,
            recipient = "2025550143",
            amount = "24.98",
            country = countryItem,
            isRecipientValid = false,
            isAmountValid = true,
            onRecipientChange = { },
            onAmountChange = { },
            onCountryBtnClick = { },
            onContactBtnClick = { },
            onShareBtnClick = { },
            onRequestBtnClick = { },
            onBackBtnClick = { }
        )
    }
}
