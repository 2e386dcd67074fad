/*
 * Shows a card-payment form to a logged-in user and connects it to a PaymentViewModel.
 * PayDirectScreen reads the viewmodel's card field States and validity flags and passes their
 * current values to the stateless PayDirectScreenContent. Each edit goes back through the
 * viewmodel's on...Change methods. The payment button, or the keyboard's Send action on the CVV
 * field, launches payDirectBtnClick with the field States, the screen-owned isProcessing flag and
 * the navController; that flag turns the button into a spinner and releases the back handler. The
 * card fields are reset through payDirectScreenCleanUp on entering and on leaving, and a missing
 * or logged-out auth hands control to goLogin instead of drawing the form.
 */
package com.galbetra.android.ui.payment

import androidx.activity.compose.BackHandler
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ListItem
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBox
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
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
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.Alignment
import androidx.navigation.NavController
import com.galbetra.android.R
import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.android.viewmodel.PaymentViewModel
import com.galbetra.android.viewmodel.ProfileViewModel
import com.galbetra.shared.data.Auth
import com.galbetra.shared.db.SettingRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi

/**
 * Stateful entry point for the screen. It collects auth, builds the click, back and snackbar
 * callbacks, and decides between showing the form and sending the user to login. Every value it
 * passes down is read from the viewmodel during composition, so a change in any of those States
 * recomposes the form.
 */
@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalSerializationApi
@Composable
fun PayDirectScreen(
    navController: NavController,
    viewmodel: PaymentViewModel,
    profileViewModel: ProfileViewModel,
    goLogin: () -> Unit
) {
    // The scope belongs to this composition and is cancelled when the screen leaves it. That is
    // why the reset on leaving uses a scope of its own.
    val scope = rememberCoroutineScope()
    val snackBarHostState = remember { SnackbarHostState() }

    // Owned by this screen and remembered across recompositions. payDirectBtnClick receives it
    // and flips it.
    val isProcessing = remember { mutableStateOf(value = false) }

    // A null Auth means no session at all.
    val authState: Auth? by profileViewModel.auth.collectAsState()
    // The login test needs an Auth whose isLogout is exactly false. A null Auth gives false, and
    // so does an Auth with isLogout = true; only a non-null Auth with isLogout = false counts as
    // logged in.
    val isLoggedIn: Boolean = authState != null &&
            authState?.isLogout == false

    val amount by viewmodel.amount
    // These are kept as State holders and not unwrapped here. The content call below reads .value
    // for display, while payDirectBtnClick gets the holders themselves.
    val cardNumber = viewmodel.cardNumber
    val expMonth = viewmodel.expMonth
    val expYear = viewmodel.expYear
    val cvv = viewmodel.cvv
    val storeInVault = viewmodel.storeInVault

    // Validity is never computed on this screen; the viewmodel's flags are only read. The content
    // combines them with the non-empty checks to colour fields as errors and to enable the button.
    val cardValid = viewmodel.isCardValid
    val expMonthValid = viewmodel.isExpMonthValid
    val expDateValid = viewmodel.isExpDateValid
    val cvvValid = viewmodel.isCvvValid

    // The card-field reset runs off the main thread, since it is launched on Dispatchers.IO.
    val cleanUp: () -> Unit = {
        scope.launch(context = Dispatchers.IO) {
            // This is the entry-time reset. The reset on leaving is launched separately in
            // onDispose.
            payDirectScreenCleanUp(viewmodel)
        }
    }
    // showSnackbar is a suspending call that only returns when the snackbar is dismissed.
    // Launching it in its own coroutine on Main lets a caller running on another dispatcher post a
    // message without waiting. SnackbarHostState shows one message at a time, so messages posted
    // close together queue up.
    val onSnackBarMessage: (String) -> Unit = { message ->
        scope.launch(context = Dispatchers.Main) {
            snackBarHostState.showSnackbar(
                message = message
            )
        }
    }
    // The helper starts on Dispatchers.Default, off the main thread, and gets the screen's scope
    // and the snackbar callback so that it can report back to this UI.
    val onBtnClick: () -> Unit = {
        scope.launch(Dispatchers.Default) {
            // Field States go in whole and are read through .value at click time, so the helper
            // gets what is typed now. isProcessing goes in as the State itself, so the helper can
            // switch the spinner on and off.
            payDirectBtnClick(
                viewmodel,
                scope,
                onSnackBarMessage,
                isProcessing,
                cardNumber,
                expMonth,
                expYear,
                cvv,
                storeInVault,
                navController
            )
        }
    }
    // The top-bar arrow and the system back handler share this callback. Both pop one entry off
    // the navigation back stack on the main thread.
    val onBackBtnClick: () -> Unit = {
        scope.launch(context = Dispatchers.Main) {
            navController.popBackStack()
        }
    }

    // While isProcessing is true this handler is disabled, so system back presses pass to
    // whichever back handler comes next instead of this callback.
    BackHandler(enabled = !isProcessing.value, onBack = onBackBtnClick)

    // Clean up when the screen is entered and again when it is left
    DisposableEffect(true) {
        // With the constant key true, the effect body runs once when the screen enters
        // composition, and onDispose runs once when it leaves.
        cleanUp()
        // A fresh CoroutineScope is used because the remembered scope is already being cancelled
        // at dispose time, so work launched on it might never run. This scope is not tied to the
        // screen, so the reset finishes after the screen is gone.
        onDispose { CoroutineScope(Dispatchers.IO).launch { payDirectScreenCleanUp(viewmodel) } }
    }

    // Keyed on isLoggedIn, the effect runs on first composition and again whenever the value
    // flips. A user who is already logged out is sent to goLogin at once, and so is one whose
    // session ends while the screen is open.
    LaunchedEffect(key1 = isLoggedIn) {
        if (!isLoggedIn) goLogin()
    }
    // When not logged in, the screen draws nothing at all while goLogin takes over.
    if (isLoggedIn) {
        // Every field is controlled. Typing calls the viewmodel, and the text shown changes only
        // after the viewmodel's State changes and this function recomposes with the new .value.
        PayDirectScreenContent(
            snackBarHostState = snackBarHostState,
            number = cardNumber.value,
            expMonth = expMonth.value,
            expYear = expYear.value,
            cvv = cvv.value,
            isCardNumberValid = cardValid.value,
            isExpMonthValid = expMonthValid.value,
            isExpYearValid = expDateValid.value,
            isCvvValid = cvvValid.value,
            storeInVault = storeInVault.value,
            onNumberChange = { viewmodel.onCardNumberChange(it) },
            onExpMonthChange = { viewmodel.onExpMonthChange(it) },
            onExpYearChange = { viewmodel.onExpYearChange(it) },
            onCvvChange = { viewmodel.onCvvChange(it) },
            onStoreInVaultChange = { viewmodel.onStoreInVaultChange(it) },
            isProcessing = isProcessing.value,
            onBtnClick = onBtnClick,
            onBackBtnClick = onBackBtnClick
        )
    }
}

/**
 * Stateless layout for the payment form. All values come in as parameters and all user actions go
 * out through the callbacks, which is what lets the previews drive it with empty strings and no-op
 * lambdas. scrollState defaults to a remembered one, so callers can leave it out.
 */
@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@Composable
fun PayDirectScreenContent(
    snackBarHostState: SnackbarHostState,
    scrollState: ScrollState = rememberScrollState(),
    isProcessing: Boolean,
    number: String,
    expMonth: String,
    expYear: String,
    cvv: String,
    isCardNumberValid: Boolean,
    isExpMonthValid: Boolean,
    isExpYearValid: Boolean,
    isCvvValid: Boolean,
    storeInVault: Boolean,
    onNumberChange: (String) -> Unit,
    onExpMonthChange: (String) -> Unit,
    onExpYearChange: (String) -> Unit,
    onCvvChange: (String) -> Unit,
    onStoreInVaultChange: (Boolean) -> Unit,
    onBtnClick: () -> Unit,
    onBackBtnClick: () -> Unit
) {

    // createRefs returns a holder that can be destructured into up to sixteen FocusRequesters.
    // Wrapping it in remember keeps the same four across recompositions, so focusRequester
    // modifiers and requestFocus calls always point at the same fields. They chain card to month
    // to year to CVV on Next and back again on Previous.
    val (requesterCardNumber, requesterExpMonth, requesterExpYear, requesterCvv) =
        remember { FocusRequester.createRefs() }

    // The Scaffold's innerPadding is applied to the column below, so the form starts under the top
    // bar instead of behind it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(text = "Pay Direct")
                },
                navigationIcon = {
                    IconButton(
                        onClick = onBackBtnClick
                    ) {
                        Icon(
                            imageVector = Icons.Filled.ArrowBack,
                            tint = MaterialTheme.colorScheme.onBackground,
                            contentDescription = "Back Button"
                        )
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackBarHostState) }
    ) { innerPadding: PaddingValues ->

        Column(
            modifier = Modifier
                .padding(innerPadding)
                .verticalScroll(scrollState)
                .fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.size_default)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // isError needs a non-empty value. An empty field is never shown in red, while a typed
            // "4" that the viewmodel marks invalid is. The visual transformation returns the text
            // unchanged with identity offsets, so what is displayed matches what is stored.
            TextField(
                value = number,
                onValueChange = { onNumberChange(it) },
                modifier = Modifier
                    .padding(horizontal = dimensionResource(R.dimen.size_default))
                    .fillMaxWidth()
                    .focusRequester(focusRequester = requesterCardNumber),
                label = { Text(text = "Card") },
                leadingIcon = {
                    Icon(
                        imageVector = Icons.Filled.AccountBox,
                        contentDescription = null
                    )
                },
                isError = number.isNotEmpty() && !isCardNumberValid,
                visualTransformation = VisualTransformation { TransformedText(it, OffsetMapping.Identity) },
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.None,
                    autoCorrect = false,
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Next
                ),
                keyboardActions = KeyboardActions(
                    onNext = { requesterExpMonth.requestFocus() }
                ),
                singleLine = true,
                maxLines = 1,
                colors = TextFieldDefaults.textFieldColors(
                    textColor = MaterialTheme.colorScheme.onSurface
                )
            )

            // Month and year each take weight 1f and split the row's width equally. Their inner
            // paddings, end on one and start on the other, add up to a gap of twice size_small
            // between them.
            Row(
                modifier = Modifier
                    .padding(horizontal = dimensionResource(R.dimen.size_default))
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Next moves focus to the year field and Previous moves it back to the card field.
                TextField(
                    value = expMonth,
                    onValueChange = { onExpMonthChange(it) },
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = dimensionResource(R.dimen.size_small))
                        .focusRequester(focusRequester = requesterExpMonth),
                    label = { Text(text = "Month") },
                    placeholder = { Text(text = "MM") },
                    leadingIcon = {
                        Icon(
                            imageVector = Icons.Filled.DateRange,
                            contentDescription = null
                        )
                    },
                    isError = expMonth.isNotEmpty() && !isExpMonthValid,
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.None,
                        autoCorrect = false,
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Next
                    ),
                    keyboardActions = KeyboardActions(
                        onNext = { requesterExpYear.requestFocus() },
                        onPrevious = { requesterCardNumber.requestFocus() }
                    ),
                    singleLine = true,
                    maxLines = 1,
                    colors = TextFieldDefaults.textFieldColors(
                        textColor = MaterialTheme.colorScheme.onSurface
                    )
                )
                // Errors here are driven by isExpYearValid, which the screen fills from the
                // viewmodel's isExpDateValid flag and not from a year-only check.
                TextField(
                    value = expYear,
                    onValueChange = { onExpYearChange(it) },
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = dimensionResource(R.dimen.size_small))
                        .focusRequester(focusRequester = requesterExpYear),
                    label = { Text(text = "Year") },
                    placeholder = { Text(text = "YYYY") },
                    leadingIcon = {
                        Icon(
                            imageVector = Icons.Filled.DateRange,
                            contentDescription = null
                        )
                    },
                    isError = expYear.isNotEmpty() && !isExpYearValid,
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.None,
                        autoCorrect = false,
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Next
                    ),
                    keyboardActions = KeyboardActions(
                        onNext = { requesterCvv.requestFocus() },
                        onPrevious = { requesterExpMonth.requestFocus() }
                    ),
                    singleLine = true,
                    maxLines = 1,
                    colors = TextFieldDefaults.textFieldColors(
                        textColor = MaterialTheme.colorScheme.onSurface
                    )
                )
            }
            // The CVV field ends the chain with ImeAction.Send. Its onSend calls onBtnClick
            // directly, without the enabled condition that gates the button.
            TextField(
                value = cvv,
                onValueChange = { onCvvChange(it) },
                modifier = Modifier
                    .padding(horizontal = dimensionResource(R.dimen.size_default))
                    .fillMaxWidth()
                    .focusRequester(focusRequester = requesterCvv),
                label = { Text(text = "CVV") },
                placeholder = { Text(text = "***") },
                leadingIcon = {
                    Icon(
                        imageVector = Icons.Filled.Lock,
                        contentDescription = null
                    )
                },
                isError = cvv.isNotEmpty() && !isCvvValid,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.None,
                    autoCorrect = false,
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Send
                ),
                keyboardActions = KeyboardActions(
                    onPrevious = { requesterExpYear.requestFocus() },
                    onSend = { onBtnClick() }
                ),
                singleLine = true,
                maxLines = 1,
                colors = TextFieldDefaults.textFieldColors(
                    textColor = MaterialTheme.colorScheme.onSurface
                )
            )

            // The checkbox is controlled as well. A tap reports the new value through
            // onStoreInVaultChange, and the box changes only when the caller passes a different
            // storeInVault.
            ListItem(
                trailing = {
                    Checkbox(
                        checked = storeInVault,
                        onCheckedChange = { onStoreInVaultChange(it) }
                    )
                },
                text = { Text(text = "Do you want to save the card in Vault?") }
            )

            // All four validity flags must be true, all four fields non-empty, and no payment in
            // progress. For example, with every flag true but cvv equal to "", the button stays
            // disabled.
            val enabled = !isProcessing &&
                    isCardNumberValid && isExpMonthValid && isExpYearValid && isCvvValid &&
                    number.isNotEmpty() && expMonth.isNotEmpty() && expYear.isNotEmpty() && cvv.isNotEmpty()
            // While processing, the button uses the library's default content padding; otherwise
            // it uses size_default on every side.
            Button(
                onClick = { onBtnClick() },
                modifier = Modifier
                    .padding(horizontal = dimensionResource(R.dimen.size_default))
                    .fillMaxWidth(),
                enabled = enabled,
                contentPadding = if (isProcessing) ButtonDefaults.ContentPadding
                else PaddingValues(dimensionResource(R.dimen.size_default))
            ) {
                // The spinner is size_default square and drawn in onPrimary.
                if (isProcessing) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(dimensionResource(R.dimen.size_default)),
                        color = MaterialTheme.colorScheme.onPrimary,
                    )
                } else {
                    Text(
                        modifier = Modifier.wrapContentWidth(),
                        text = "Make Payment"
                    )
                }
            }
        }
    }
}

/**
 * Preview with every field empty and every flag false. No field shows an error, because isError
 * needs text, and the button is disabled because the fields are empty.
 */
@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalSerializationApi
@Preview(showBackground = true)
@Composable
private fun PayDirectContentPreview() {
    val snackBarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    // The theme is chosen from SettingRepository built on the preview's context.
    AndroidAppTheme(SettingRepository(context).getSelectedTheme()) {
        PayDirectScreenContent(
            snackBarHostState = snackBarHostState,
            isProcessing = false,
            number = "",
            expMonth = "", expYear = "", cvv = "",
            isCardNumberValid = false, isExpMonthValid = false,
            isExpYearValid = false,
            isCvvValid = false,
            storeInVault = true,
            onNumberChange = {},
            onExpMonthChange = {},
            onExpYearChange = {},
            onCvvChange = {},
            onStoreInVaultChange = {},
            onBtnClick = {},
            onBackBtnClick = {}
        )
    }
}

/**
 * Same empty form as the first preview, with true passed as an extra argument to AndroidAppTheme.
 */
@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalSerializationApi
@Preview(showBackground = true)
@Composable
private fun PayDirectContentDarkPreview() {
    val snackBarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    AndroidAppTheme(SettingRepository(context).getSelectedTheme(), true) {
        PayDirectScreenContent(
            snackBarHostState = snackBarHostState,
            isProcessing = false,
            number = "",
            expMonth = "", expYear = "", cvv = "",
            isCardNumberValid = false, isExpMonthValid = false,
            isExpYearValid = false,
            isCvvValid = false,
            storeInVault = true,
            onNumberChange = {},
            onExpMonthChange = {},
            onExpYearChange = {},
            onCvvChange = {},
            onStoreInVaultChange = {},
            onBtnClick = {},
            onBackBtnClick = {}
        )
    }
}
