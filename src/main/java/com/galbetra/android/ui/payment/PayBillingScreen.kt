/*
 * Builds the billing-address step of the payment flow in two layers: PayBillingScreen owns the
 * state and side effects, while BillingAddressContent only draws the form from plain values and
 * reports edits through callbacks. Field state lives in PaymentViewModel. The screen reads its
 * holders, passes their current values down, and sends each edit back through the view model's
 * change methods. On entry the fields are cleared and the default country is applied, and they are
 * cleared again when the screen leaves composition. Submitting hands the field holders to
 * SubmitBilling on a background dispatcher, and a logged-out auth state sends the user to goLogin
 * instead of showing the form.
 */
package com.galbetra.android.ui.payment

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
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
import androidx.compose.foundation.ScrollState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavController

import com.galbetra.android.R
import com.galbetra.android.ui.dialog.CountryDialog
import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.android.utils.countryItem
import com.galbetra.android.viewmodel.PaymentViewModel
import com.galbetra.android.viewmodel.ProfileViewModel
import com.galbetra.shared.data.Country
import com.galbetra.shared.db.SettingRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi

/**
 * Billing address step of payment. It redirects logged-out users to login, collects the address
 * through the view model, and on success opens the process-payment screen.
 */
@ExperimentalSerializationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalAnimationApi
@ExperimentalComposeUiApi
@Composable
fun PayBillingScreen(
    navController: NavController,
    viewmodel: PaymentViewModel,
    profileViewModel: ProfileViewModel,
    goLogin: () -> Unit
) {
    // This scope is tied to the composition, and every launch below uses it except the onDispose
    // cleanup. That cleanup cannot use it, because this scope is cancelled once the screen leaves
    // composition.
    val coroutineScope = rememberCoroutineScope()
    val snackBarHostState = remember { SnackbarHostState() }
    // Shared between SubmitBilling, which receives it, and the UI. Its value turns off the back
    // handler, disables the submit button, and switches the button's padding and content.
    val isProcessing = remember { mutableStateOf(false) }
    // Controls whether the country dialog is shown. The country button sets it true, and dismissal
    // or selection sets it false.
    val openCountryDialog = remember { mutableStateOf(false) }
    val authData by profileViewModel.auth.collectAsState()
    // A null auth value or a null isLogout both count as logged out. For example, isLogout = false
    // gives true, while a null auth gives false and leads to goLogin.
    val isLoggedIn = authData?.isLogout?.not() ?: false

    // These are holders, not values. The form reads .value from each, while SubmitBilling receives
    // the holders themselves.
    val countryDefault = viewmodel.countryDefault
    val firstName = viewmodel.firstName
    val lastName = viewmodel.lastName
    val country = viewmodel.country
    val city = viewmodel.city
    val state = viewmodel.state
    val address = viewmodel.address
    val zipCode = viewmodel.zipCode

    // Launched on IO so clearing the billing fields stays off the main thread.
    val cleanUp: () -> Unit = {
        coroutineScope.launch(context = Dispatchers.IO) {
            ClearBillingFields(viewmodel)
        }
    }
    // Country changes run on IO, both for the default applied on entry and for a pick from the
    // dialog.
    val onCountryChange: (Country) -> Unit = {
        coroutineScope.launch(context = Dispatchers.IO) {
            viewmodel.onCountryChange(it)
        }
    }

    // Takes a Boolean so one callback can both open the dialog (true, from the country button) and
    // close it (false, on dismiss).
    val onCountryBtnClick: (Boolean) -> Unit = { openCountryDialog.value = it }
    // Toggles the flag rather than setting it. Selection happens from the open dialog, so the
    // toggle closes it, and then the chosen country is applied.
    val onCountrySelect: (Country) -> Unit = {
        openCountryDialog.value = !openCountryDialog.value
        onCountryChange(it)
    }
    // Snackbar display is switched to Main, since SubmitBilling runs on Default and is given this
    // callback to report messages.
    val onSnackBarMessage: (String) -> Unit = {
        coroutineScope.launch(context = Dispatchers.Main) {
            snackBarHostState.showSnackbar(
                message = it,
                duration = SnackbarDuration.Short
            )
        }
    }
    // Submission runs off the main thread on Default. SubmitBilling reports progress through
    // isProcessing, which drives both the submit button state and the back handler, and on
    // success opens the credit-card process-payment screen.
    val onBtnClick: () -> Unit = {
        coroutineScope.launch(context = Dispatchers.Default) {
            // The field holders are passed rather than their values, so SubmitBilling sees
            // whatever they hold at the moment it reads them.
            SubmitBilling(viewmodel, coroutineScope, onSnackBarMessage, isProcessing,
                firstName, lastName, country, city, state, zipCode, address, navController)
        }
    }

    // Used both by the top bar back button and by the system back handler.
    val onBackBtnClick: () -> Unit = {
        coroutineScope.launch(context = Dispatchers.Main) { navController.navigateUp() }
    }

    // While isProcessing is true this handler is disabled, so back presses pass to any other
    // registered handler instead of calling onBackBtnClick.
    BackHandler(enabled = !isProcessing.value, onBack = onBackBtnClick)
    // The constant key makes this run once on first composition and dispose only when the screen
    // leaves composition.
    DisposableEffect(key1 = true) {
        // Clears any earlier billing input so the form opens empty apart from the default country
        // applied next.
        cleanUp()
        onCountryChange(countryDefault)
        // A fresh scope is created because the remembered one is already cancelled here; the
        // fields are cleared after the screen is gone.
        onDispose { CoroutineScope(Dispatchers.IO).launch { ClearBillingFields(viewmodel) } }
    }

    // Shown while openCountryDialog is true; dismissing calls onCountryBtnClick(false) to hide it
    // again.
    AnimatedVisibility(visible = openCountryDialog.value) {
        CountryDialog(onItemSelect = onCountrySelect,
            onDismissClick = { onCountryBtnClick(false) })
    }

    // Logged-out users are sent to the login flow instead of seeing the form
    LaunchedEffect(key1 = isLoggedIn) { if (isLoggedIn.not()) goLogin() }
    // Logged-out users get no form. The LaunchedEffect above is keyed on isLoggedIn, so a change
    // to logged out while on this screen also calls goLogin.
    if (isLoggedIn) {
        // Passes plain values so this content can also render in previews without a view model,
        // while every edit still goes back through the view model.
        BillingAddressContent(snackBarHostState = snackBarHostState,
            isProcessing = isProcessing.value,
            firstName = firstName.value,
            lastName = lastName.value,
            country = country.value,
            city = city.value,
            state = state.value,
            address = address.value,
            zipCode = zipCode.value,
            onFirstNameChange = { viewmodel.onFirstNameChange(value = it) },
            onLastNameChange = { viewmodel.onLastNameChange(value = it) },
            onCityChange = { viewmodel.onCityChange(value = it) },
            onStateChange = { viewmodel.onStateChange(value = it) },
            onAddressChange = { viewmodel.onAddressChange(value = it) },
            onZipCodeChange = { viewmodel.onZipCodeChange(value = it) },
            onBtnClick = onBtnClick,
            onCountryBtnClick = { onCountryBtnClick(true) },
            onBackBtnClick = onBackBtnClick)
    }
}

/**
 * Stateless form: every value comes in as a parameter and every edit leaves as a callback, so the
 * caller decides where state is stored. Submit is enabled only when nothing is processing and all
 * six text fields are non-empty; the country is not part of that check.
 */
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalAnimationApi
@ExperimentalComposeUiApi
@Composable
fun BillingAddressContent(
    snackBarHostState: SnackbarHostState,
    scrollState: ScrollState = rememberScrollState(),
    isProcessing: Boolean,
    firstName: String,
    lastName: String,
    country: Country,
    city: String,
    state: String,
    address: String,
    zipCode: String,
    onFirstNameChange: (String) -> Unit,
    onLastNameChange: (String) -> Unit,
    onCityChange: (String) -> Unit,
    onStateChange: (String) -> Unit,
    onAddressChange: (String) -> Unit,
    onZipCodeChange: (String) -> Unit,
    onBtnClick: () -> Unit,
    onCountryBtnClick: () -> Unit,
    onBackBtnClick: () -> Unit
) {
    // The six refs form the keyboard chain first name, last name, city, state, address, zip code,
    // with onPrevious stepping back one field. They are remembered so the focus targets stay the
    // same across recompositions.
    val (
        firstNameRequester: FocusRequester,
        lastNameRequester: FocusRequester,
        cityRequester: FocusRequester,
        stateRequester: FocusRequester,
        zipCodeRequester: FocusRequester,
        addressRequester: FocusRequester,
    ) = remember { FocusRequester.createRefs() }

    // innerPadding is applied before verticalScroll, so the scrolling column starts below the top
    // bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { ComposableSingletonsPayBillingScreenKt.`lambda-1`() },
                navigationIcon = { BillingBackButtonContent(onBackBtnClick).invoke() }
            )
        },
        snackbarHost = { SnackbarHost(hostState = snackBarHostState) },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .verticalScroll(state = scrollState)
                .fillMaxSize(),
            verticalArrangement = Arrangement
                .spacedBy(space = dimensionResource(id = R.dimen.size_default)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Opens the country dialog through the caller, and the button's row shows the
            // currently selected country.
            FilledTonalButton(onClick = onCountryBtnClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(id = R.dimen.size_default)),
                content = { CountryFlagRowContent(country = country).invoke(this) })

            // The two fields share the row with weight 1f each, and the small end and start
            // paddings leave a gap between them.
            Row(modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(id = R.dimen.size_default)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top) {
                // First field in the chain, so it has only a Next action and no onPrevious.
                TextField(value = firstName,
                    onValueChange = onFirstNameChange,
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = dimensionResource(id = R.dimen.size_small))
                        .focusRequester(focusRequester = firstNameRequester),
                    label = { Text(text = "First name") },
                    keyboardOptions = KeyboardOptions.Default.copy(
                        autoCorrectEnabled = false,
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Next),
                    keyboardActions = KeyboardActions(onNext = {
                        requestFocus(focusRequester = lastNameRequester)
                    }),
                    singleLine = true,
                    maxLines = 1,
                    colors = TextFieldDefaults.textFieldColors(
                        textColor = MaterialTheme.colorScheme.onSurface))

                // Next moves on to city in the following row, and Previous returns to first name.
                TextField(value = lastName,
                    onValueChange = onLastNameChange,
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = dimensionResource(id = R.dimen.size_small))
                        .focusRequester(focusRequester = lastNameRequester),
                    label = { Text(text = "Last name") },
                    keyboardOptions = KeyboardOptions.Default.copy(
                        autoCorrectEnabled = false,
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Next),
                    keyboardActions = KeyboardActions(onNext = {
                        requestFocus(focusRequester = cityRequester)
                    }, onPrevious = { requestFocus(focusRequester = firstNameRequester) }),
                    singleLine = true,
                    maxLines = 1,
                    colors = TextFieldDefaults.textFieldColors(
                        textColor = MaterialTheme.colorScheme.onSurface))
            }

            Row(modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(id = R.dimen.size_default)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top) {
                // Second paired row, continuing the chain from last name into city and then state.
                TextField(value = city,
                    onValueChange = onCityChange,
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = dimensionResource(id = R.dimen.size_small))
                        .focusRequester(focusRequester = cityRequester),
                    label = { Text(text = "City") },
                    keyboardOptions = KeyboardOptions.Default.copy(
                        autoCorrectEnabled = false,
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Next),
                    keyboardActions = KeyboardActions(onNext = {
                        requestFocus(focusRequester = stateRequester)
                    }, onPrevious = { requestFocus(focusRequester = lastNameRequester) }),
                    singleLine = true,
                    maxLines = 1,
                    colors = TextFieldDefaults.textFieldColors(
                        textColor = MaterialTheme.colorScheme.onSurface))

                TextField(value = state,
                    onValueChange = onStateChange,
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = dimensionResource(id = R.dimen.size_small))
                        .focusRequester(focusRequester = stateRequester),
                    label = { Text(text = "State") },
                    keyboardOptions = KeyboardOptions.Default.copy(
                        autoCorrectEnabled = false,
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Next),
                    keyboardActions = KeyboardActions(onNext = {
                        requestFocus(focusRequester = addressRequester)
                    }, onPrevious = { requestFocus(focusRequester = cityRequester) }),
                    singleLine = true,
                    maxLines = 1,
                    colors = TextFieldDefaults.textFieldColors(
                        textColor = MaterialTheme.colorScheme.onSurface))
            }

            // Full-width field after the paired rows; Next jumps to the zip code and Previous goes
            // back to state.
            TextField(value = address,
                onValueChange = onAddressChange,
                modifier = Modifier
                    .padding(horizontal = dimensionResource(id = R.dimen.size_default))
                    .fillMaxWidth()
                    .focusRequester(focusRequester = addressRequester),
                label = { Text(text = "Address") },
                keyboardOptions = KeyboardOptions.Default.copy(autoCorrectEnabled = false,
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Next),
                keyboardActions = KeyboardActions(onNext = {
                    requestFocus(focusRequester = zipCodeRequester)
                }, onPrevious = { requestFocus(focusRequester = stateRequester) }),
                singleLine = true,
                maxLines = 1,
                colors = TextFieldDefaults.textFieldColors(
                    textColor = MaterialTheme.colorScheme.onSurface))

            // The last field shows a Send action that submits through onBtnClick instead of moving
            // focus on.
            TextField(value = zipCode,
                onValueChange = onZipCodeChange,
                modifier = Modifier
                    .padding(horizontal = dimensionResource(id = R.dimen.size_default))
                    .fillMaxWidth()
                    .focusRequester(focusRequester = zipCodeRequester),
                label = { Text(text = "Zip code") },
                keyboardOptions = KeyboardOptions.Default.copy(
                    autoCorrectEnabled = false,
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Send),
                keyboardActions = KeyboardActions(
                    onPrevious = { requestFocus(focusRequester = addressRequester) },
                    onSend = { onBtnClick() }),
                singleLine = true,
                maxLines = 1,
                colors = TextFieldDefaults.textFieldColors(
                    textColor = MaterialTheme.colorScheme.onSurface))

            // Infix and evaluates every operand. Whitespace counts as content, so a first name of
            // " " still passes. For example, isProcessing false with zipCode "" gives false, while
            // all six fields filled gives true.
            val isSubmitEnabled = (isProcessing.not() and
                    firstName.isNotEmpty() and
                    lastName.isNotEmpty() and
                    city.isNotEmpty() and
                    state.isNotEmpty() and
                    address.isNotEmpty() and
                    zipCode.isNotEmpty())
            // While processing, the button uses the default Material padding; otherwise it uses
            // size_default on every side.
            val contentPadding = when {
                isProcessing -> ButtonDefaults.ContentPadding
                else -> PaddingValues(dimensionResource(id = R.dimen.size_default))
            }
            // ProcessingButtonContent receives isProcessing, so the button's content can change
            // while a submission runs.
            Button(
                modifier = Modifier
                    .padding(horizontal = dimensionResource(id = R.dimen.size_default))
                    .fillMaxWidth(),
                onClick = onBtnClick,
                enabled = isSubmitEnabled,
                contentPadding = contentPadding,
                content = { ProcessingButtonContent(isProcessing = isProcessing).invoke(this) },
            ) // end of submit button
        } // end of content
    } // end of scaffold
}

/**
 * Renders the form with sample values and every field filled, so the submit button appears
 * enabled; all callbacks do nothing.
 */
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalAnimationApi
@ExperimentalComposeUiApi
@ExperimentalSerializationApi
@Preview
@Composable
private fun BillingAddressContentPreview() {
    val snackBarHostState = remember { SnackbarHostState() }
    // Reads the saved theme through SettingRepository using the preview's context.
    AndroidAppTheme(selectedTheme = SettingRepository(LocalContext.current).getSelectedTheme(),
        content = {
            BillingAddressContent(snackBarHostState = snackBarHostState,
                isProcessing = false,
                firstName = "John ",
                lastName = "Smith",
                country = countryItem,
                city = "Los Angeles",
                state = "CA",
                address = "123 Sample Avenue",
                zipCode = "12345",
                onFirstNameChange = {},
                onLastNameChange = {},
                onCityChange = {},
                onStateChange = {},
                onAddressChange = {},
                onZipCodeChange = {},
                onBtnClick = {},
                onCountryBtnClick = {},
                onBackBtnClick = {})
        })
}

/**
 * Same sample form as the light preview, forced into the dark theme with darkTheme = true.
 */
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalAnimationApi
@ExperimentalComposeUiApi
@ExperimentalSerializationApi
@Preview
@Composable
private fun BillingAddressDarkContentPreview() {
    val snackBarHostState = remember { SnackbarHostState() }
    AndroidAppTheme(darkTheme = true,
        selectedTheme = SettingRepository(LocalContext.current).getSelectedTheme(),
        content = {
            BillingAddressContent(snackBarHostState = snackBarHostState,
                isProcessing = false,
                firstName = "John ",
                lastName = "Smith",
                country = countryItem,
                city = "Los Angeles",
                state = "CA",
                address = "123 Sample Avenue",
                zipCode = "12345",
                onFirstNameChange = {},
                onLastNameChange = {},
                onCityChange = {},
                onStateChange = {},
                onAddressChange = {},
                onZipCodeChange = {},
                onBtnClick = {},
                onCountryBtnClick = {},
                onBackBtnClick = {})
        })
}
