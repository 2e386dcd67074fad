/*
 * Renders the verification-code step of sign-in and connects it to a view model, the SMS retriever
 * and navigation. SignInScreen owns the state and callbacks. It starts the SMS retriever when it
 * enters composition and listens for the retrieved-SMS broadcast to fill in the code. On a button
 * press or keyboard send it runs signInAndNavigate on an IO coroutine, while an isProcessing flag
 * disables input. VerifyContent holds no state and draws only what it is given, and the two
 * previews render it idle and processing with a fixed code.
 */
package com.galbetra.android.ui.connect

import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavController
import com.galbetra.android.R
import com.galbetra.android.broadcast.SystemBroadcastReceiver
import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.android.viewmodel.StartViewModel
import com.galbetra.shared.db.SettingRepository
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi

/**
 * Screen entry point: phone and verificationNonce come from the caller and are only forwarded to
 * signInAndNavigate, while the typed code lives in the view model so the SMS path and the keyboard
 * path edit the same value.
 */
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalSerializationApi
@Composable
fun SignInScreen(
    navController: NavController,
    viewmodel: StartViewModel,
    phone: String,
    verificationNonce: String
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val scope = rememberCoroutineScope()
    val snackBarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    // Delegated read of the view model's state, so a code written by the SMS receiver or by typing
    // recomposes this screen.
    val verificationCode by viewmodel.verificationCode
    // The State object itself is kept, not just a Boolean, because signInAndNavigate receives it.
    // The delegate on the next line is for local reads and writes.
    val isProcessingState = remember { mutableStateOf(false) }
    var isProcessing by isProcessingState

    val onBackBtnClick: () -> Unit = {
        scope.launch(Dispatchers.Main)  {
            // Fully qualified so the call resolves to the package-level function rather than to
            // this local val of the same name.
            com.galbetra.android.ui.connect.onBackBtnClick(navController)
        }
    }

    // Lets code running on IO report a message, because the snackbar is always shown from a Main
    // coroutine.
    val onSnackBarMessage: (msg: String) -> Unit = {
        scope.launch(Dispatchers.Main) {
            showSnackBarMessage(snackBarHostState, it)
        }
    }
    // The keyboard hide and the sign-in run as two separate coroutines, so nothing orders them
    // against each other.
    val onBtnClick: () -> Unit = {
        scope.launch(Dispatchers.Main) {
            hideKeyboard(keyboardController)
        }
        scope.launch(Dispatchers.IO) {
            // isProcessing is snapshot state, so setting it from the IO coroutine still
            // recomposes. It disables the field and the button until signInAndNavigate returns.
            isProcessing = true
            // Gets the code's State object rather than the delegated String, so it reads the
            // current value when it runs, not the value captured at this composition.
            signInAndNavigate(
                viewmodel,
                verificationNonce,
                onSnackBarMessage,
                isProcessingState,
                viewmodel.verificationCode,
                scope,
                navController,
                phone
            )
            // Reached only if signInAndNavigate returns normally, which re-enables the field and
            // button.
            isProcessing = false
        }
    }

    // Always enabled, so system back goes through onBackBtnClick instead of the default pop.
    BackHandler (
        enabled = true,
        onBack = onBackBtnClick
    )

    // The key is constant, so the retriever is registered once when the screen enters composition.
    // The code is cleared only when the screen leaves composition.
    DisposableEffect(true) {
        // Started in a coroutine because DisposableEffect's block is not a suspend context.
        scope.launch(Dispatchers.Main) {
            startSmsRetriever(context)
        }
        // As the block's last expression, its result is the dispose handler that DisposableEffect
        // must return.
        ClearVerificationCodeOnDispose(viewmodel)
    }

    // The SMS content is accepted only when the intent's action matches again, its status is
    // SUCCESS and the message text is present.
    SystemBroadcastReceiver(systemAction = SmsRetriever.SMS_RETRIEVED_ACTION) { intent ->
        if(intent?.action == SmsRetriever.SMS_RETRIEVED_ACTION) {
            val extras = intent.extras
            // The status extra is cast straight to Status, so every broadcast with this action
            // must carry it.
            val smsRetrieverStatus = extras!![SmsRetriever.EXTRA_STATUS] as Status
            // Only SUCCESS is handled, and any other status code leaves the code unchanged.
            when(smsRetrieverStatus.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    val message = extras[SmsRetriever.EXTRA_SMS_MESSAGE] as String?
                    if(message != null) {
                        // The message must contain a colon and split on newlines into exactly two
                        // parts. For example, "x:1\ny" gives ["x:1","y"] and is passed on, while
                        // "x:1\ny\n" gives three parts and is ignored.
                        if (message.contains(":")) {
                            val keyValue = message.split("\n").toTypedArray()
                            if (keyValue.size == 2) {
                                scope.launch(Dispatchers.IO) {
                                    // The two-part array goes to the view model on IO, and the
                                    // field updates through the delegated state above.
                                    trimVerificationCode(viewmodel, keyValue)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // All state stays above this call, and typing routes through onVerificationCodeChanged, so the
    // view model's value is the only source for the field.
    VerifyContent(
        snackBarHostState = snackBarHostState,
        isProcessing = isProcessing,
        verificationCode = verificationCode,
        onValueChange = {viewmodel.onVerificationCodeChanged(it)},
        onBtnClick = onBtnClick
    )
}

/**
 * Draws without holding state: the field value, enabled flags and button content all come from the
 * parameters, and the scroll state defaults to a remembered one.
 */
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@Composable
fun VerifyContent(
    snackBarHostState: SnackbarHostState,
    scrollState: ScrollState = rememberScrollState(),
    isProcessing: Boolean,
    verificationCode: String,
    onValueChange: (txt:String) -> Unit,
    onBtnClick: () -> Unit
) {
    // Destructuring the factory from createRefs yields a single FocusRequester, and remember keeps
    // the same requester attached across recompositions.
    val (requester) = remember { FocusRequester.createRefs() }
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior()

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { ComposableSingletonsSignInScreenKt.`lambda-1`() },
                scrollBehavior = scrollBehavior
            )
        },
        snackbarHost = { SnackbarHost(snackBarHostState)}
    ) { innerPadding ->
        Column(
            Modifier
                .padding(innerPadding)
                .verticalScroll(scrollState)
                .fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.size_default)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(id = R.string.signin_title),
                modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.size_default)),
                style = MaterialTheme.typography.titleLarge
            )
            Text(
                text = stringResource(id = R.string.signin_subtitle),
                modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.size_default)),
                style = MaterialTheme.typography.titleSmall
            )
            Spacer(Modifier.height(dimensionResource(id = R.dimen.size_large)))
            // The send key calls onBtnClick, so the keyboard action and the button start the same
            // sign-in path.
            TextField(
                value = verificationCode,
                onValueChange = { onValueChange(it) },
                modifier = Modifier
                    .padding(horizontal = dimensionResource(id = R.dimen.size_default))
                    .fillMaxWidth()
                    .focusRequester(requester),
                enabled = !isProcessing,
                textStyle = TextStyle(textAlign = TextAlign.Center),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.None,
                    autoCorrect = false,
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Send
                ),
                keyboardActions = KeyboardActions(
                    onSend = {
                        onBtnClick()
                    }
                ),
                singleLine = true,
                maxLines = 1,
                colors = TextFieldDefaults.textFieldColors(
                    textColor = MaterialTheme.colorScheme.onSurface
                )
            )
            Button(
                onClick = { onBtnClick() },
                modifier = Modifier
                    .padding(horizontal = dimensionResource(id = R.dimen.size_default))
                    .fillMaxWidth(),
                enabled = !isProcessing,
                contentPadding = if(isProcessing) { ButtonDefaults.ContentPadding } else
                PaddingValues(dimensionResource(id = R.dimen.size_default))
            ) {
                // Receives isProcessing so the button content can differ while sign-in runs.
                VerifyContentButtonContent(isProcessing)(this)
            }
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.size_small)))
        }
    }
}

@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalSerializationApi
@Preview
@Composable
fun VerifyContentPreview(){
    // Builds a SettingRepository from the preview context so the theme comes from the stored
    // selection, as it does in the app.
    val snackBarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current

    AndroidAppTheme(SettingRepository(context).getSelectedTheme()) {
        VerifyContent(
            snackBarHostState = snackBarHostState,
            isProcessing = false,
            verificationCode = "1234",
            onBtnClick = {},
            onValueChange = {}
        )
    }
}

@Composable
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalSerializationApi
@Preview(
    uiMode = Configuration.UI_MODE_NIGHT_YES or Configuration.UI_MODE_TYPE_NORMAL
)
/**
 * Night-mode preview with isProcessing true, so the field and button render disabled and the
 * button uses its processing padding and content.
 */
fun VerifyContentDarkPreview(){
    val snackBarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current

    AndroidAppTheme(SettingRepository(context).getSelectedTheme(), true) {
        VerifyContent(
            snackBarHostState = snackBarHostState,
            isProcessing = true,
            verificationCode = "1234",
            onBtnClick = {},
            onValueChange = {}
        )
    }
}
