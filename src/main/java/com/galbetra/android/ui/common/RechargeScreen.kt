/*
 * Shows a screen where a signed-in user types a number into one field and submits it to
 * RechargeViewModel.reload, with the outcome posted in a snackbar. RechargeScreen holds the state
 * and callbacks. It reads the card text and its validity from the view model and watches
 * ProfileViewModel.auth to choose between drawing the form and redirecting to login. It then
 * passes everything down to RechargeContent, which keeps only focus and scroll state and can
 * therefore be driven by the two previews with fixed values. Submitting from either the button or
 * the keyboard Send action runs onBtnClick, which hides the keyboard, raises the processing flag
 * around reload and then shows the result message.
 */
package com.galbetra.android.ui.common

import androidx.activity.compose.BackHandler
import androidx.compose.animation.ExperimentalAnimationApi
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import com.galbetra.android.R
import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.android.viewmodel.ProfileViewModel
import com.galbetra.android.viewmodel.RechargeViewModel
import com.galbetra.shared.data.ResultUI
import com.galbetra.shared.db.SettingRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi

/**
 * Connects the two view models to RechargeContent. goLogin runs whenever auth is null or marked
 * logged out, and goBack serves both the system back action and the toolbar arrow.
 */
@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalSerializationApi
@Composable
fun RechargeScreen(profileViewModel: ProfileViewModel, viewmodel: RechargeViewModel, goLogin: () -> Unit, goBack: () -> Unit) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val coroutineScope = rememberCoroutineScope()

    // Both are read through .value further down, so the text and its validity stay in the view
    // model and edits go back through onCardChange.
    val card = viewmodel.card
    val cardValid = viewmodel.isCardValid

    // Remembered across recompositions; while true it disables the button and swaps its label for
    // a spinner.
    val isProcessing = remember { mutableStateOf(false) }

    val snackBarHostState = remember { SnackbarHostState() }

    val authState = profileViewModel.auth.collectAsState()
    // A null auth value counts as signed out, so until auth is known the form is not drawn and the
    // login redirect fires.
    val isLoggedIn = authState.value?.run { !isLogout } ?: false

    // showSnackbar suspends, so each message gets its own coroutine on the main dispatcher, which
    // also lets onBtnClick call this from its IO coroutine.
    val onSnackBarMessage: (String) -> Unit = { message ->
        coroutineScope.launch(Dispatchers.Main) {
            snackBarHostState.showSnackbar(message)
        }
    }

    // Hiding the keyboard and running reload are separate coroutines, so neither waits for the
    // other.
    val onBtnClick: () -> Unit = {
        coroutineScope.launch(Dispatchers.Main) {
            keyboardController?.hide()
        }
        coroutineScope.launch(Dispatchers.IO) {
            isProcessing.value = true
            // reload gets the current card text; success carries the message in data, failure in
            // message, and any other ResultUI case shows nothing.
            val it = viewmodel.reload(card.value)
            when (it) {
                is ResultUI.success -> {
                    onSnackBarMessage(it.data)
                }
                is ResultUI.failure -> {
                    onSnackBarMessage(it.message)
                }
                else -> {}
            }
            // Cleared after success, failure or any other result so the button is enabled again.
            isProcessing.value = false
        }
    }

    // Always enabled, so the system back action goes to goBack instead of the default handling.
    BackHandler(enabled = true, goBack)

    // Send the user to the login screen while signed out
    LaunchedEffect(isLoggedIn) {
        // Keyed on isLoggedIn, so the redirect runs on first composition when signed out and again
        // each time the value turns false.
        if (!isLoggedIn) {
            goLogin()
        }
    }
    // While signed out nothing is drawn, since the effect above is navigating to login.
    if (isLoggedIn) {
        RechargeContent(snackBarHostState, isProcessing = isProcessing.value, card.value, { viewmodel.onCardChange(it) }, cardValid.value, onBtnClick = onBtnClick, onBackBtnClick = goBack)
    }
}

/**
 * Lays out a top bar with a back button, a snackbar host and a scrolling column holding the number
 * field and the submit button, with all data and actions coming in as parameters.
 */
@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@Composable
fun RechargeContent(snackBarHostState: SnackbarHostState,
                    isProcessing: Boolean,
                    value: String,
                    onValueChange: (String) -> Unit,
                    isValueValid: Boolean,
                    onBtnClick: () -> Unit,
                    onBackBtnClick: () -> Unit) {
    // createRefs yields a factory from which one FocusRequester is destructured and attached to
    // the text field; nothing here requests focus.
    val (requester) = remember { FocusRequester.createRefs() }
    val scrollState = rememberScrollState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsRechargeScreen.lambda_1,
                navigationIcon = {
                    IconButton(onClick = { onBackBtnClick() }, content = ComposableSingletonsRechargeScreen.lambda_2)
                }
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
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

            // The error state needs non-empty text that is not valid, so an empty field is never
            // flagged: "" with isValueValid false shows no error. The number keyboard's Send
            // action calls onBtnClick just like the button, and it is not gated by isProcessing.
            TextField(
                value = value,
                onValueChange = { onValueChange(it) },
                modifier = Modifier
                    .padding(horizontal = dimensionResource(id = R.dimen.size_default))
                    .fillMaxWidth()
                    .focusRequester(requester),
                label = ComposableSingletonsRechargeScreen.lambda_3,
                leadingIcon = ComposableSingletonsRechargeScreen.lambda_4,
                isError = value.isNotEmpty() && !isValueValid,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.None,
                    autoCorrect = false,
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Send
                ),
                keyboardActions = KeyboardActions(onSend = { onBtnClick() }),
                singleLine = true,
                maxLines = 1,
                colors = TextFieldDefaults.textFieldColors(
                    textColor = MaterialTheme.colorScheme.onSurface
                )
            )

            // Disabled while processing; the spinner uses ButtonDefaults.ContentPadding, while the
            // text label gets size_default padding on every side.
            Button(
                onClick = { onBtnClick() },
                modifier = Modifier
                    .padding(horizontal = dimensionResource(id = R.dimen.size_default))
                    .fillMaxWidth(),
                enabled = !isProcessing, contentPadding = when (isProcessing) {
                    true -> ButtonDefaults.ContentPadding
                    else -> PaddingValues(dimensionResource(id = R.dimen.size_default))
                }
            ) {
                // The spinner replaces the redeem label for the whole time the flag is up.
                if (isProcessing) {
                    CircularProgressIndicator()
                } else {
                    Text(text = stringResource(id = R.string.btn_redeem))
                }
            }

    }
    }
}

/**
 * Renders the content with the theme read from SettingRepository, an empty field marked valid and
 * no-op callbacks.
 */
@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalSerializationApi
@Preview("RechargeContentPreview")
@Composable
fun RechargeContentPreview() {
    val snackBarHostState = remember { SnackbarHostState() }
    AndroidAppTheme(SettingRepository(LocalContext.current).selectedTheme) {
        // isProcessing is true here, so the preview shows the spinner and a disabled button.
        RechargeContent(snackBarHostState, true, "", {},true, {}, {})
    }
}

/**
 * Same inputs as RechargeContentPreview, but passes true as the second argument to
 * AndroidAppTheme.
 */
@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalSerializationApi
@Preview("RechargeContentDarkPreview")
@Composable
fun RechargeContentDarkPreview() {
    val snackBarHostState = remember { SnackbarHostState() }
    AndroidAppTheme(SettingRepository(LocalContext.current).selectedTheme, true) {
        RechargeContent(snackBarHostState, true, "", {},true, {}, {})
    }
}
