/*
 * Builds the profile screen in Compose. ProfileScreen reads the auth state and the phone, name and
 * email holders from ProfileViewModel, sends the user to login when there is no active session,
 * starts a profile load on Dispatchers.IO, and wires submission and snackbar messages into
 * callbacks. ProfileContent is a stateless layout: it gets every value and callback from its
 * caller and shows a read-only phone field, editable name and email fields, and a submit button.
 * Two previews render ProfileContent with sample values, one in the light theme and one in the
 * dark theme.
 */
package com.galbetra.android.ui.common

import androidx.compose.ui.res.stringResource
import android.content.res.Configuration
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ScrollState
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
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.Alignment
import com.galbetra.android.R
import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.android.viewmodel.ProfileViewModel
import com.galbetra.shared.db.SettingRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.serialization.ExperimentalSerializationApi

@ExperimentalAnimationApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalSerializationApi
@Composable
fun ProfileScreen(
    goBack: () -> Unit,
    goLogin: () -> Unit,
    viewmodel: ProfileViewModel
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val scope = rememberCoroutineScope()
    val snackBarHostState = remember { SnackbarHostState() }

    val authState by viewmodel.auth.collectAsState()

    // A null auth value counts as logged out. For example, null gives false, so the effect below
    // calls goLogin and the content is not composed.
    val isLoggedIn = authState?.let { !it.isLogout } ?: false

    // These are kept as holders and only read through .value in the ProfileContent call below, so
    // each composition passes their current values.
    val phone = viewmodel.phone
    val name = viewmodel.name
    val email = viewmodel.email

    // The MutableState object is kept as well as the delegated var because submitProfile receives
    // the state itself. isProcessing reads that same state to enable or disable the button and to
    // choose its padding.
    val processing = remember { mutableStateOf(false) }
    var isProcessing by processing

    // showSnackbar suspends, so each message gets its own coroutine on Dispatchers.Main. This
    // callback is handed to submitProfile, which runs on Dispatchers.IO, so messages never touch
    // the snackbar host from the IO coroutine.
    val onSnackBarMessage: (String) -> Unit = {
        scope.launch(Dispatchers.Main) {
            snackBarHostState.showSnackbar(it)
        }
    }

    // Submission and hiding the keyboard are two independent coroutines, so the keyboard hides at
    // once instead of waiting for the IO work to finish.
    val onBtnClick: () -> Unit = {
        scope.launch(Dispatchers.IO) {
            submitProfile(viewmodel, onSnackBarMessage, processing, name, email)
        }
        scope.launch(Dispatchers.Main) {
            keyboardController?.hide()
        }
    }

    // Without an active session the user is sent to the login screen
    LaunchedEffect(isLoggedIn) {
        // The effect is keyed on isLoggedIn, so it runs again whenever the value flips. A logout
        // while this screen is open therefore also triggers goLogin.
        if (!isLoggedIn) goLogin()
    }

    // The constant key makes this run once when the screen enters composition. It runs whether or
    // not the user is logged in, so loadProfile starts even while the redirect to login is
    // pending.
    LaunchedEffect(true) {
        scope.launch(Dispatchers.IO) {
            loadProfile(viewmodel)
        }
    }

    // When logged out nothing is drawn, which leaves a blank screen while goLogin navigates away.
    if (isLoggedIn) ProfileContent(
        snackBarHostState,
        isProcessing = isProcessing,
        phone = phone.value,
        name = name.value,
        email = email.value,
        onNameChanged = viewmodel::onNameChange,
        onEmailChanged = viewmodel::onEmailChange,
        onBtnClick = onBtnClick,
        onBackBtnClick = goBack
    )
}

/**
 * Holds no screen data of its own; every value comes in as a parameter and every edit or click
 * goes out through a callback. scrollState defaults to a remembered state, but a caller can supply
 * its own to control scrolling.
 */
@ExperimentalAnimationApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@Composable
fun ProfileContent(
    snackBarHostState: SnackbarHostState,
    scrollState: ScrollState = rememberScrollState(),
    isProcessing: Boolean,
    phone: String,
    name: String,
    email: String,
    onNameChanged: (String) -> Unit,
    onEmailChanged: (String) -> Unit,
    onBtnClick: () -> Unit,
    onBackBtnClick: () -> Unit
) {
    // The requesters are remembered so they keep their identity across recompositions. The name
    // field's Next action moves focus to the email requester.
    val focusRequesterName = remember { FocusRequester() }
    val focusRequesterEmail = remember { FocusRequester() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.app_name)) },
                navigationIcon = {
                    IconButton(onClick = onBackBtnClick) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = null)
                    }
                }
            )
        },
        snackbarHost = {
            SnackbarHost(snackBarHostState)
        },
        content = { innerPadding ->
            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .verticalScroll(scrollState)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.size_default)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // One colors object is shared by all three fields. Setting textColor to onSurface
                // keeps the disabled phone field's text in the same color as the editable fields.
                val colors = TextFieldDefaults.textFieldColors(
                    textColor = MaterialTheme.colorScheme.onSurface
                )

                // The phone number is shown but cannot be edited here
                TextField(
                    value = phone,
                    onValueChange = { },
                    modifier = Modifier
                        .padding(horizontal = dimensionResource(R.dimen.size_default))
                        .fillMaxWidth(),
                    enabled = false,
                    readOnly = true,
                    label = { Text(stringResource(R.string.label_phone)) },
                    leadingIcon = { Icon(Icons.Filled.Phone, contentDescription = null) },
                    singleLine = true,
                    maxLines = 1,
                    colors = colors
                )
                // Pressing the Next key moves focus to the email field instead of closing the
                // keyboard.
                TextField(
                    value = name,
                    onValueChange = onNameChanged,
                    modifier = Modifier
                        .padding(horizontal = dimensionResource(R.dimen.size_default))
                        .fillMaxWidth()
                        .focusRequester(focusRequesterName),
                    label = { Text(stringResource(R.string.label_name)) },
                    leadingIcon = { Icon(Icons.Filled.Person, contentDescription = null) },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                    keyboardActions = KeyboardActions(onNext = { focusRequesterEmail.requestFocus() }),
                    colors = colors
                )

                // The Send key calls the same onBtnClick as the button, so submitting from the
                // keyboard also hides it and runs submitProfile.
                TextField(
                    value = email,
                    onValueChange = onEmailChanged,
                    modifier = Modifier
                        .padding(horizontal = dimensionResource(R.dimen.size_default))
                        .fillMaxWidth()
                        .focusRequester(focusRequesterEmail),
                    label = { Text(stringResource(R.string.label_email)) },
                    leadingIcon = { Icon(Icons.Filled.Email, contentDescription = null) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Send),
                    keyboardActions = KeyboardActions(onSend = { onBtnClick() }),
                    singleLine = true,
                    maxLines = 1,
                    colors = colors
                )

                // The button is disabled while processing. Its padding switches to
                // ButtonDefaults.ContentPadding during processing and uses size_default on every
                // side otherwise.
                Button(
                    onClick = onBtnClick,
                    modifier = Modifier
                        .padding(horizontal = dimensionResource(R.dimen.size_default))
                        .fillMaxWidth(),
                    enabled = !isProcessing,
                    contentPadding = if (isProcessing) ButtonDefaults.ContentPadding else
                        PaddingValues(dimensionResource(R.dimen.size_default))
                ) {
                    // The Button content's RowScope is saved under its own name because inside
                    // with() this refers to the ProfileUpdateButtonContent value. Saving it lets
                    // the invoke call receive the row scope explicitly.
                    val scope = this
                    with(ProfileUpdateButtonContent(isProcessing)) { scope.invoke() }
                }
            }
        }
    )
}

@ExperimentalAnimationApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalSerializationApi
@Preview(
    showBackground = true,
    uiMode = Configuration.UI_MODE_NIGHT_NO
)
/**
 * Renders the layout in light mode with fixed sample values and no-op callbacks. The theme choice
 * is read from a SettingRepository built on the preview's context.
 */
@Composable
fun ProfileContentPreview() {
    val snackBarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    AndroidAppTheme(SettingRepository(context).getSelectedTheme()) {
        ProfileContent(
            snackBarHostState,
            isProcessing = false,
            phone = "+15550100000",
            name = "Sample User",
            email = "sample.user@mail.example",
            onNameChanged = {},
            onEmailChanged = {},
            onBtnClick = {},
            onBackBtnClick = {}
        )
    }
}

@ExperimentalAnimationApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalSerializationApi
@Preview(
    showBackground = true,
    uiMode = Configuration.UI_MODE_NIGHT_YES
)
/**
 * Same as the light preview, except darkTheme = true is passed to the theme along with the night
 * uiMode, so the dark color scheme is used.
 */
@Composable
fun ProfileContentPreviewDark() {
    val snackBarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    AndroidAppTheme(SettingRepository(context).getSelectedTheme(), darkTheme = true) {
        ProfileContent(
            snackBarHostState,
            isProcessing = false,
            phone = "+15550100000",
            name = "Sample User",
            email = "sample.user@mail.example",
            onNameChanged = {},
            onEmailChanged = {},
            onBtnClick = {},
            onBackBtnClick = {}
        )
    }
}
