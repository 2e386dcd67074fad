/*
 * Builds a sign-up form in Jetpack Compose for name, email and promo code, with a privacy-policy
 * agreement and a submit button. SignUpScreen is the stateful half: it reads field values and
 * validity flags as State from StartViewModel, keeps the processing and agreement flags locally,
 * and wraps navigation, snackbars and sign-up into callbacks that launch coroutines.
 * RegisterContent is the stateless half: it only renders the values it receives and reports edits
 * and clicks through lambdas, so each edit goes to the viewmodel, updates its state and triggers
 * recomposition. Two previews feed RegisterContent fixed values in a processing, partly invalid
 * state.
 */
package com.galbetra.android.ui.connect

import androidx.activity.compose.BackHandler
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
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
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ListItem
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.ExperimentalUnitApi
import androidx.navigation.NavController
import com.galbetra.android.R
import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.android.viewmodel.StartViewModel
import com.galbetra.shared.db.SettingRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi

/**
 * Connects the viewmodel and navigation to RegisterContent; verificationNonce is passed unchanged
 * to performSignUp on each submit.
 */
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalUnitApi
@ExperimentalSerializationApi
@Composable
fun SignUpScreen(
    navController: NavController,
    viewmodel: StartViewModel,
    verificationNonce: String
) {

    val keyboard = LocalSoftwareKeyboardController.current

    // Coroutines launched here are cancelled when the screen leaves composition, so a sign-up
    // still running on the IO dispatcher stops with it.
    val scope = rememberCoroutineScope()
    
    // Remembered so the same host survives recomposition; the Scaffold displays its messages and
    // onSnackBarMessage posts to it.
    val snackBarHostState = remember { SnackbarHostState() }
    
    // Delegating to the viewmodel's State objects subscribes this composable to each read, so a
    // change made through onNameChange and the others triggers recomposition with the new value.
    val name by viewmodel.name
    val email by viewmodel.email
    val promo by viewmodel.promo
    val isNameValid by viewmodel.isNameValid
    val isEmailValid by viewmodel.isEmailValid
    val isPromoValid by viewmodel.isPromoValid

    // Local state, not held in the viewmodel; it starts false each time the screen enters
    // composition.
    val isProcessing = remember { mutableStateOf(false) }

    // Also starts false whenever the screen re-enters composition; it gates the submit button
    // together with the three validity flags.
    val isPrivacyPolicyCheck = remember { mutableStateOf(false) }

    //functions
    val onSnackBarMessage = { message: String ->
        scope.launch(Dispatchers.Main) {
            // Runs on Main because showing a snackbar suspends until the message is dismissed and
            // touches UI state; each message gets its own coroutine.
            showSnackBarMessage(snackBarHostState, message)
        }
        Unit
    }

    // Each callback ends with Unit so the lambda's type is () -> Unit rather than returning the
    // launched Job, matching RegisterContent's parameter types.
    val onBackBtnClick = {
        scope.launch(Dispatchers.Main) {
            navigateBack(navController)
        }
        Unit
    }

	// Starts two independent coroutines: hiding the keyboard on Main and the sign-up on IO.
	// Nothing orders them relative to each other, so the sign-up may begin before the keyboard is
	// gone.
	val onBtnClicked = {
        scope.launch(Dispatchers.Main) { hideKeyboard(keyboard) }
		scope.launch(Dispatchers.IO) {
            // Receives the State holders for name, email and promo rather than their current
            // values, plus the mutable isProcessing holder, the scope and the snackbar callback,
            // so it reads and reports at the time it runs.
            performSignUp(viewmodel, verificationNonce, scope, onSnackBarMessage, isProcessing, viewmodel.name, viewmodel.email, viewmodel.promo, navController)
        }
        Unit
    }

    val goPrivacyPolicy = {
        scope.launch(Dispatchers.Main) {
            // Fully qualified so the call resolves to the package-level function rather than the
            // local val of the same name being declared here.
            com.galbetra.android.ui.connect.goPrivacyPolicy(navController)
        }
        Unit
    }

    // effect
    DisposableEffect(true) {
        // With a constant key the effect starts once on entry, and its disposal runs only when the
        // screen leaves composition; the lambda's result must be the DisposableEffectResult
        // returned by SignUpScreenOnDispose, which receives the viewmodel and the agreement flag.
        SignUpScreenOnDispose(viewmodel, isPrivacyPolicyCheck)
    }
    // Always enabled, so the system back gesture is intercepted and routed through navigateBack.
    BackHandler(true, onBackBtnClick)

    // isProcessing and isPrivacyPolicyCheck are unwrapped with .value here, so RegisterContent
    // sees plain Booleans and changes the agreement only through onPrivacyPolicyCheck.
    RegisterContent(
        snackBarHostState = snackBarHostState,
        isProcessing = isProcessing.value,
        name = name,
        email = email,
        promo = promo,
        isPrivacyPolicyCheck = isPrivacyPolicyCheck.value,
        isNameValid = isNameValid,
        isEmailValid = isEmailValid,
        isPromoValid = isPromoValid,
        onNameChanged = { title ->
            viewmodel.onNameChange(title)
        },
        onEmailChanged = { address ->
            viewmodel.onEmailChange(address)
        },
        onPromoChanged = { address ->
            viewmodel.onPromoChange(address)
        },
        onPrivacyPolicyCheck = { isPrivacyPolicyCheck.value = it },
        onBtnClicked = onBtnClicked,
        onTermsAndConditionsBtnClick = goPrivacyPolicy
    )
}


/**
 * Renders the form from plain values and callbacks; its only own state is the scroll position,
 * focus requesters and top-bar behavior, which lets the previews drive it with fixed inputs.
 */
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@Composable
fun RegisterContent(
    snackBarHostState: SnackbarHostState,
	scrollState: ScrollState = rememberScrollState(),
    isProcessing: Boolean,
    name: String,
    email: String,
    promo: String,
    isPrivacyPolicyCheck: Boolean,
    isNameValid: Boolean,
    isEmailValid: Boolean,
    isPromoValid: Boolean,
    onNameChanged: (String) -> Unit,
    onEmailChanged: (String) -> Unit,
    onPromoChanged: (String) -> Unit,
    onPrivacyPolicyCheck: (Boolean) -> Unit,
    onBtnClicked: () -> Unit,
    onTermsAndConditionsBtnClick: () -> Unit,
) {

    val topBarScrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior()

    // Both labels are resolved here in the composable scope and handed to TermsButton for the
    // agreement row.
    val valueAgreeTitle = stringResource(R.string.label_i_agree)

    val valueTermsAndConditions = stringResource(R.string.label_terms_and_conditions)
    // Remembered so the three requesters stay the same instances across recompositions; they chain
    // focus from name to email to promo through the Next IME actions.
    val (nameRef, emailRef, promoRef) = remember { FocusRequester.createRefs() }

    // The Scaffold's content padding is applied first so the scrolling column starts below the top
    // app bar.
    Scaffold(
        modifier = Modifier,
        topBar = {
             CenterAlignedTopAppBar(
                title = ComposableSingletonsSignUpScreenKt.`lambda-1`,
                scrollBehavior = topBarScrollBehavior
            )
        },
        snackbarHost = { SnackbarHost(snackBarHostState) }
    ) { padding ->
        Column (
            modifier = Modifier
                .padding(padding)
                .verticalScroll(scrollState)
                .fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.size_default)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.signup_title),
                modifier = Modifier
                    .padding(horizontal = dimensionResource(R.dimen.size_default)),
                style = MaterialTheme.typography.titleLarge
            )

            Text(
                text = stringResource(R.string.signup_subtitle),
                modifier = Modifier
                    .padding(horizontal = dimensionResource(R.dimen.size_default)),
                style = MaterialTheme.typography.titleSmall
            )

            // Added on top of the column's spacedBy gap on both sides, so the distance from
            // subtitle to the name field is size_default + size_large + size_default.
            Spacer(Modifier.height(dimensionResource(R.dimen.size_large)))

            // isError is true only for non-empty invalid input: with name "" nothing is flagged
            // even if isNameValid is false, while a typed invalid value turns the field red.
            TextField(
                value = name,
                onValueChange = {
                    onNameChanged(it)
                },
                modifier = Modifier
                    .padding(horizontal = dimensionResource(R.dimen.size_default))
                    .fillMaxWidth()
                    .focusRequester(nameRef),
                label = { Text("Name") },
                leadingIcon = { Icon(Icons.Filled.Person, contentDescription = null) },
                isError = name.isNotEmpty() && !isNameValid,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.None,
                    autoCorrect = false,
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Next
                ),
                keyboardActions = KeyboardActions(
                    onNext = { emailRef.requestFocus() }
                ),
                colors = TextFieldDefaults.textFieldColors(
                    textColor = MaterialTheme.colorScheme.onSurface
                )
            )

            TextField(
                value = email,
                onValueChange = {
                    onEmailChanged(it)
                },
                modifier = Modifier
                    .padding(horizontal = dimensionResource(R.dimen.size_default))
                    .fillMaxWidth()
                    .focusRequester(emailRef),
                label = { Text("Email") },
                leadingIcon = { Icon(Icons.Filled.Email, contentDescription = null) },
                isError = email.isNotEmpty() && !isEmailValid,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.None,
                    autoCorrect = false,
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Next
                ),
                keyboardActions = KeyboardActions(
                    onNext = { promoRef.requestFocus() }
                ),
                singleLine = true,
                maxLines = 1,
                colors = TextFieldDefaults.textFieldColors(
                    textColor = MaterialTheme.colorScheme.onSurface
                )
            )

            // The last field uses the Send IME action instead of Next, turning the keyboard's
            // action key into a submit.
            TextField(
                value = promo,
                onValueChange = {
                    onPromoChanged(it)
                },
                modifier = Modifier
                    .padding(horizontal = dimensionResource(R.dimen.size_default))
                    .fillMaxWidth()
                    .focusRequester(promoRef),
                label = { Text("Promo code") },
                leadingIcon = { Icon(Icons.Filled.Star, contentDescription = null) },
                isError = promo.isNotEmpty() && !isPromoValid,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.None,
                    autoCorrect = false,
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Send
                ),
                keyboardActions = KeyboardActions(
                    onSend = {
                        if (!isProcessing && isNameValid && isEmailValid && isPromoValid && isPrivacyPolicyCheck) {
                            // The keyboard action bypasses the Button's enabled flag, so the same
                            // five conditions as isButtonEnabled are repeated here; without them
                            // Send could start a second sign-up while one is processing or submit
                            // an invalid form.
                            onBtnClicked()
                        }
                    }
                ),
                singleLine = true,
                maxLines = 1,
                colors = TextFieldDefaults.textFieldColors(
                    textColor = MaterialTheme.colorScheme.onSurface
                )
            )

            // check box
            ListItem(
                icon = {
                    PrivacyCheckSwitch(
                        isPrivacyPolicyCheck, onPrivacyPolicyCheck
                    )()
                },
                text = {
                    TermsButton(
                        onTermsAndConditionsBtnClick,
                        valueAgreeTitle,
                        valueTermsAndConditions,
                    )()
                }
            )

            // All five must hold; e.g. in the previews isProcessing is true and isEmailValid and
            // isPrivacyPolicyCheck are false, so the button is disabled on three counts.
            val isButtonEnabled = !isProcessing &&
                    isNameValid && isEmailValid &&
                    isPromoValid &&
                    isPrivacyPolicyCheck

            // While processing, the button uses the library's default padding; otherwise it pads
            // size_default on every side.
            val contentPadding = if (isProcessing)
                ButtonDefaults.ContentPadding
            else
                PaddingValues(dimensionResource(R.dimen.size_default))

            Button(
                onClick = { onBtnClicked() },
                modifier = Modifier
                    .padding(horizontal = dimensionResource(R.dimen.size_default))
                    .fillMaxWidth(),
                enabled = isButtonEnabled,
                contentPadding = contentPadding
            ) {
                // The Button content lambda has RowScope as receiver; that scope is passed on
                // explicitly to the content built for the current isProcessing value.
                ButtonContent(isProcessing)(this)
            }

            // Leaves a small gap below the button in addition to the column's spacedBy gap, so the
            // last item does not sit against the bottom edge when scrolled fully.
            Spacer(Modifier.height(dimensionResource(R.dimen.size_small)))
        }
    }
}

/**
 * Shows the form mid-submission with the email flagged invalid and the agreement unchecked, using
 * the theme read from SettingRepository for the preview context.
 */
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalUnitApi
@ExperimentalSerializationApi
@Preview
@Composable
fun RegisterContentPreview() {
    val snackBarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    AndroidAppTheme(SettingRepository(context).getSelectedTheme()) {
        RegisterContent(
            snackBarHostState = snackBarHostState,
            isProcessing = true,
            name = "morgan",
            email = "morgan@mail.example",
            promo = "XXXX",
            isPrivacyPolicyCheck = false,
            isNameValid = true,
            isEmailValid = false,
            isPromoValid = true,
            onNameChanged = {},
            onEmailChanged = {},
            onPromoChanged = {},
            onPrivacyPolicyCheck = {},
            onBtnClicked = {},
            onTermsAndConditionsBtnClick = {}
        )
    }
}

/**
 * Same inputs as the light preview; the only difference is the extra true argument passed to
 * AndroidAppTheme.
 */
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalUnitApi
@ExperimentalSerializationApi
@Preview
@Composable
fun RegisterContentDarkPreview() {
    val snackBarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    AndroidAppTheme(SettingRepository(context).getSelectedTheme(), true) {
        RegisterContent(
            snackBarHostState = snackBarHostState,
            isProcessing = true,
            name = "morgan",
            email = "morgan@mail.example",
            promo = "XXXX",
            isPrivacyPolicyCheck = false,
            isNameValid = true,
            isEmailValid = false,
            isPromoValid = true,
            onNameChanged = {},
            onEmailChanged = {},
            onPromoChanged = {},
            onPrivacyPolicyCheck = {},
            onBtnClicked = {},
            onTermsAndConditionsBtnClick = {}
        )
    }
}
