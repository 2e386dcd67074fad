/*
 * Builds a screen that takes a phone number and shows a rate for it, and draws it only for a
 * signed-in user. RateScreen holds the screen's local state: the dialog flags, the loaded rate, a
 * processing flag and the snackbar host. It reads the typed text, the parsed phone and the country
 * from PhoneViewModel, then hands plain values and callbacks to the stateless RateContent. A
 * submit hides the keyboard on the main dispatcher and runs loadRate on the IO dispatcher with the
 * rate and processing states to write into. The country and contact dialogs receive
 * PhoneViewModel, and the two preview functions render RateContent with fixed sample data, once
 * with darkTheme set to true.
 */
package com.galbetra.android.ui.common

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.galbetra.android.R
import com.galbetra.android.ui.dialog.ContactDialog
import com.galbetra.android.ui.dialog.CountryDialog
import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.android.utils.countryItem
import com.galbetra.android.utils.rateWithNumberItem
import com.galbetra.android.viewmodel.ContactViewModel
import com.galbetra.android.viewmodel.PhoneViewModel
import com.galbetra.android.viewmodel.ProfileViewModel
import com.galbetra.android.viewmodel.RateViewModel
import com.galbetra.shared.data.Country
import com.galbetra.shared.data.RateWithNumber
import com.galbetra.shared.db.SettingRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi

/**
 * Only profileViewModel and contactViewModel must be supplied. RateViewModel and PhoneViewModel
 * fall back to viewModel(), which scopes them to the current ViewModelStoreOwner. goBack and
 * goLogin are the only ways this screen navigates away.
 */
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalSerializationApi
@Composable
fun RateScreen(
    goBack: () -> Unit,
    viewmodel: RateViewModel = viewModel(),
    profileViewModel: ProfileViewModel,
    phoneViewModel: PhoneViewModel = viewModel(),
    contactViewModel: ContactViewModel,
    goLogin: () -> Unit
) {
    val softwareKeyboardController = LocalSoftwareKeyboardController.current
    val scope = rememberCoroutineScope()
    // Each state is held with remember, so it survives recomposition but resets when RateScreen
    // leaves the composition. rate stays null until a load writes a result.
    val openCountryDialog = remember { mutableStateOf(false) }
    val openContactDialog = remember { mutableStateOf(false) }
    val rate = remember { mutableStateOf<RateWithNumber?>(null) }
    val snackBarHostState = remember { SnackbarHostState() }
    val isProcessing = remember { mutableStateOf(false) }
    // collectAsState subscribes to the auth flow, so any change in sign-in state recomposes the
    // screen and re-evaluates isLoggedIn.
    val auth = profileViewModel.auth.collectAsState().value
    // A null auth counts as signed out, the same as one where isLogout is true.
    val isLoggedIn = auth != null && auth.isLogout.not()
    // tel is the text shown in the field, and phone is the parsed result whose isValid drives both
    // the error state and the button. A null phone counts as invalid.
    val tel = phoneViewModel.tel
    val phone = phoneViewModel.phone
    val country = phoneViewModel.country

    // Both dialog callbacks take the new visibility, so the same lambda opens a dialog with true
    // and is handed to the dismiss handler to close it.
    val onCountryBtnClick: (Boolean) -> Unit = { openCountryDialog.value = it }

    val onContactBtnClick: (Boolean) -> Unit = { openContactDialog.value = it }

    // Launches on the main dispatcher so the snackbar is shown from the UI thread even when the
    // caller, such as code under loadRate on IO, runs elsewhere.
    val onSnackBarMessage: (String) -> Unit = { message ->
        scope.launch(Dispatchers.Main) {
            showSnackBar(snackBarHostState, message)
        }
    }

    // The two launches are independent, so hiding the keyboard is neither awaited nor ordered with
    // the rate load. isProcessing and rate are passed as MutableState, so whatever loadRate writes
    // into them recomposes RateContent.
    val onBtnClick: () -> Unit = {
        scope.launch(Dispatchers.Main) {
            hideKeyboard(softwareKeyboardController)
        }

        scope.launch(Dispatchers.IO) {
            loadRate(
                viewmodel = viewmodel,
                phoneViewModel = phoneViewModel,
                onSnackBarMessage = onSnackBarMessage,
                isProcessing = isProcessing,
                rate = rate
            )
        }
    }

    // Send the user to the login screen when not signed in
    LaunchedEffect(isLoggedIn) {
        if (!isLoggedIn)
            goLogin()
    }

    // The form is drawn only while signed in, so a signed-out user sees no content before the
    // LaunchedEffect calls goLogin.
    if (isLoggedIn) {
        RateContent(
            snackBarHostState = snackBarHostState,
            isProcessing = isProcessing.value,
            value = tel.value,
            rate = rate.value,
            country = country.value,
            onValueChange = { phoneViewModel.onPhoneChange(it) },
            isValueValid = phone.value?.isValid ?: false,
            onCountryBtnClick = { onCountryBtnClick(true) },
            onContactBtnClick = { onContactBtnClick(true) },
            onBtnClick = onBtnClick,
            onBackBtnClick = goBack
        )
    }

    // Each dialog sits inside AnimatedVisibility keyed to its flag, so it animates in and out.
    // Each change handler receives phoneViewModel so a pick can reach the shared phone state.
    AnimatedVisibility(visible = openCountryDialog.value) {
        CountryDialog(
            onItemSelect = CountryChangeHandler(phoneViewModel),
            onDismissClick = CountryDismissHandler(onCountryBtnClick)
        )
    }

    AnimatedVisibility(visible = openContactDialog.value) {
        ContactDialog(
            viewmodel = contactViewModel,
            onItemSelect = ContactChangeHandler(phoneViewModel),
            onDismissClick = ContactDismissHandler(onContactBtnClick)
        )
    }
}

/**
 * Draws only what it is passed and reports all input through callbacks, which lets the previews
 * call it with fixed values.
 */
@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@Composable
fun RateContent(
    snackBarHostState: SnackbarHostState,
    isProcessing: Boolean,
    value: String,
    rate: RateWithNumber?,
    country: Country,
    onValueChange: (String) -> Unit,
    isValueValid: Boolean,
    onCountryBtnClick: () -> Unit,
    onContactBtnClick: () -> Unit,
    onBtnClick: () -> Unit,
    onBackBtnClick: () -> Unit
) {
    // createRefs is destructured to take a single FocusRequester, which is attached to the phone
    // field. remember keeps the same requester across recompositions.
    val (requester) = remember { FocusRequester.createRefs() }
    val scrollState = rememberScrollState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsRateScreenKt.lambda_1,
                navigationIcon = { RateContentBackBtnIcon(onBackBtnClick)() }
            )
        },
        snackbarHost = {
            SnackbarHost(hostState = snackBarHostState)
        }
    ) { innerPadding ->

        Column(
            modifier = Modifier
                .padding(innerPadding)
                .verticalScroll(scrollState)
                .fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.size_default)),
            horizontalAlignment = Alignment.Start
        ) {

            // The rate block is hidden while a load runs, so an older result is not shown beside a
            // new request. It stays hidden until the first result exists.
            if (!isProcessing && rate != null)
                RatePhoneNumber(rate)

            // An error shows only once something is typed and the number is invalid. For example,
            // value "" stays neutral, while "12" with an invalid phone is flagged. The keyboard's
            // Send action calls the same onBtnClick as the button, and it is not gated by
            // isValueValid or isProcessing.
            TextField(
                modifier = Modifier
                    .padding(horizontal = dimensionResource(id = R.dimen.size_default), vertical = 0.dp)
                    .fillMaxWidth()
                    .focusRequester(requester),
                value = value,
                onValueChange = { onValueChange(it) },
                singleLine = true,
                maxLines = 1,
                label = ComposableSingletonsRateScreenKt.lambda_3,
                isError = value.isNotEmpty() && !isValueValid,
                leadingIcon = { RateContentCountryRow(onCountryBtnClick, country)() },
                trailingIcon = { RateContentContactBtn(onContactBtnClick)() },
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.None,
                    autoCorrect = false,
                    keyboardType = KeyboardType.Phone,
                    imeAction = ImeAction.Send
                ),
                keyboardActions = KeyboardActions(
                    onSend = { onBtnClick() }
                ),
                colors = TextFieldDefaults.textFieldColors(
                    textColor = MaterialTheme.colorScheme.onSurface
                )
            )

            // The button is enabled only when idle and the number is valid, which stops a second
            // load starting from the button while one runs. While processing it uses the default
            // content padding, otherwise size_default on every side. isProcessing is also passed
            // to RateContentButtonLabel.
            Button(
                modifier = Modifier
                    .padding(horizontal = dimensionResource(id = R.dimen.size_default), vertical = 0.dp)
                    .fillMaxWidth(),
                onClick = { onBtnClick() },
                enabled = !isProcessing && isValueValid,
                contentPadding = if (isProcessing) ButtonDefaults.ContentPadding else PaddingValues(all = dimensionResource(id = R.dimen.size_default)),
                content = { val scope = this; with(RateContentButtonLabel(isProcessing)) { scope.invoke() } }
            )
        }
    }
}

/**
 * Renders RateContent with the sample rateWithNumberItem and countryItem in the theme
 * SettingRepository reports as selected, using LocalContext. Because isValueValid is false and
 * value is not empty, the field shows its error state and the button is disabled.
 */
@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalSerializationApi
@Composable
fun RateContentPreview() {
    val snackBarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    val theme = SettingRepository(context = context).selectedTheme

    AndroidAppTheme(theme = theme) {
        RateContent(
            snackBarHostState = snackBarHostState,
            isProcessing = false,
            value = "2135550147",
            rate = rateWithNumberItem,
            country = countryItem,
            onValueChange = {},
            isValueValid = false,
            onCountryBtnClick = {},
            onContactBtnClick = {},
            onBtnClick = {},
            onBackBtnClick = {}
        )
    }
}

/**
 * Same as RateContentPreview but with darkTheme set to true and a number that starts with a plus
 * sign. The error state and disabled button follow from the same inputs.
 */
@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalSerializationApi
@Composable
fun RateContentDarkPreview() {
    val snackBarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    val theme = SettingRepository(context = context).selectedTheme

    AndroidAppTheme(theme = theme, darkTheme = true) {
        RateContent(
            snackBarHostState = snackBarHostState,
            isProcessing = false,
            value = "+2135550147",
            rate = rateWithNumberItem,
            country = countryItem,
            onValueChange = {},
            isValueValid = false,
            onCountryBtnClick = {},
            onContactBtnClick = {},
            onBtnClick = {},
            onBackBtnClick = {}
        )
    }
}
