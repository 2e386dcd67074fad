/*
 * Shows the phone-number login form and sends the user to the intro until a stored setting says it
 * has been seen. LoginScreen reads phone state from PhoneViewModel and the seen-intro flow from
 * SettingViewModel, keeps local UI state for the country dialog and a processing flag, and turns
 * clicks into coroutines. It then hands plain values and callbacks to LoginContent, a stateless
 * scrollable form with a country-code button, a phone field and a submit button. The preview
 * functions render LoginContent or the splash body with fixed sample data inside AndroidAppTheme,
 * and some of them set rtl = true.
 */
package com.galbetra.android.ui.connect

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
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
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.galbetra.android.ui.dialog.CountryDialog
import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.android.utils.countryItem
import com.galbetra.android.viewmodel.PhoneViewModel
import com.galbetra.android.viewmodel.SettingViewModel
import com.galbetra.android.viewmodel.StartViewModel
import com.galbetra.shared.data.Country
import com.galbetra.shared.db.SettingRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi
import com.galbetra.android.R

/**
 * Stateful entry point. When no PhoneViewModel is passed, viewModel() supplies one scoped to the
 * current owner, so the phone input and selected country live there rather than in this
 * composition.
 */
@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalSerializationApi
@Composable
fun LoginScreen(
    navController: NavController,
    viewmodel: StartViewModel,
    settingViewModel: SettingViewModel,
    phoneViewModel: PhoneViewModel = viewModel()
) {
    // Coroutines launched from this scope, including the IO validation job, are cancelled when
    // LoginScreen leaves the composition.
    val scope = rememberCoroutineScope()
    val keyboardController = LocalSoftwareKeyboardController.current
    val snackBarHostState = remember { SnackbarHostState() }
    val context: Context = LocalContext.current
    // Drives the AnimatedVisibility below. The leading-icon button sets it to true and dismissing
    // the dialog sets it to false.
    val countryDialog = remember { mutableStateOf(value = false) }
    // These three are read with .value inside the composition below, so the form shows whatever
    // the view model currently holds.
    val phone = phoneViewModel.tel
    val phoneNumber = phoneViewModel.phone
    val country = phoneViewModel.country
    // The MutableState itself, not its value, is handed to validateAndNavigate so that call can
    // change it. LoginContent reads the value to disable the field and the button.
    val isPhoneVerifyProcessing = remember { mutableStateOf(value = false) }
    // collectAsState starts from the flow's current value and updates as it emits. It controls
    // both the intro redirect and whether the form is drawn.
    val hasSeenIntro = settingViewModel.seenGetStarted.collectAsState()

    // The qualified name selects the package-level onBackBtnClick function rather than this local
    // value of the same name.
    val onBackBtnClick: () -> Unit = {
        scope.launch(context = Dispatchers.Main) { com.galbetra.android.ui.connect.onBackBtnClick(context = context) }
    }

    val onCountryBtnClick = { show: Boolean -> countryDialog.value = show }

    // validateAndNavigate runs on IO, so this callback moves the snackbar call back onto Main.
    val onSnackBarMessage: (String) -> Unit = { message: String ->
        scope.launch(context = Dispatchers.Main) {
            showSnackBar(snackBarHostState, message)
        }
    }

    // Qualified for the same reason as onBackBtnClick: it picks the package-level goIntro, not
    // this local value.
    val goIntro: () -> Unit = {
        scope.launch(context = Dispatchers.Main) {
            com.galbetra.android.ui.connect.goIntro(navController)
        }
    }

    // Starts two independent coroutines with no ordering between them: hiding the keyboard on Main
    // and validation on IO. Each call launches a fresh validation job.
    val onBtnClick: () -> Unit = {
        scope.launch(context = Dispatchers.Main) {
            hideKeyboard(keyboardController)
        }
        scope.launch(context = Dispatchers.IO) {
            validateAndNavigate(
                viewmodel,
                phoneViewModel,
                scope,
                onSnackBarMessage,
                isPhoneVerifyProcessing,
                navController,
                phoneNumber
            )
        }
    }

    // Always enabled, so the system back gesture goes to onBackBtnClick instead of the default
    // back navigation.
    BackHandler(enabled = true, onBack = onBackBtnClick)

    // Keyed on the flag, so the effect restarts whenever it changes. A false value, as on first
    // launch, navigates to the intro; a later true does nothing here.
    LaunchedEffect(hasSeenIntro.value) {
        if (!hasSeenIntro.value) {
            goIntro()
        }
    }

    // The form is composed only once the intro has been seen. Until then nothing is drawn except a
    // possibly open country dialog.
    if (hasSeenIntro.value) {
        LoginContent(
            snackBarHostState,
            phone = phone.value,
            country = country.value,
            isPhoneValid = phoneNumber.value?.isValid ?: false,
            onValueChange = {
                phoneViewModel.onPhoneChange(it)
            },
            onCountryBtnClick = {
                onCountryBtnClick(true)
            },
            onBtnClick = onBtnClick,
            isProcessing = isPhoneVerifyProcessing.value,
        )
    }
    // Placed outside the hasSeenIntro check, so the dialog's visibility depends only on
    // countryDialog. Selection is handled by LoginScreenCountryChange with the same view model the
    // form reads from.
    AnimatedVisibility(visible = countryDialog.value) {
        CountryDialog(
            onItemSelect = LoginScreenCountryChange(phoneViewModel),
            onDismissClick = { onCountryBtnClick(false) }
        )
    }

}

/**
 * Stateless form. Every value and action comes from the caller; the only local state is the
 * default scroll state and the focus requester.
 */
@ExperimentalComposeUiApi
@ExperimentalMaterial3Api
@Suppress("SpellCheckingInspection")
@Composable
fun LoginContent(
    snackBarHostState: SnackbarHostState,
    state: ScrollState = rememberScrollState(),
    phone: String,
    country: Country,
    isPhoneValid: Boolean,
    onValueChange: (String) -> Unit,
    onCountryBtnClick: () -> Unit,
    onBtnClick: () -> Unit,
    isProcessing: Boolean,
) {
    // The resulting behaviour is handed to the top app bar below.
    val topAppBarScrollState = TopAppBarDefaults.enterAlwaysScrollBehavior()
    // A fresh requester is taken from the remembered factory on each composition
    val (focusRequester) = remember { FocusRequester.createRefs() }
    Scaffold(modifier = Modifier,
        topBar = { CenterAlignedTopAppBar(title = ComposableSingletonsLoginScreenKt.`lambda-1`, scrollBehavior = topAppBarScrollState) },
        snackbarHost = {
            SnackbarHost(snackBarHostState)
        },
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .padding(paddingValues)
                    .verticalScroll(state)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(
                    dimensionResource(R.dimen.size_default)
                ),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.login_title),
                    modifier = Modifier.padding(
                        horizontal = dimensionResource(R.dimen.size_default),
                        vertical = 0.dp
                    ),
                    style = MaterialTheme.typography.titleLarge,

                )
                Text(
                    text = stringResource(R.string.login_subtitle),
                    modifier = Modifier.padding(
                        horizontal = dimensionResource(R.dimen.size_default),
                        vertical = 0.dp
                    ),
                    style = MaterialTheme.typography.titleSmall,

                    )
                // Adds extra space between the titles and the phone field, on top of the column's
                // own spacing.
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.size_large)))
                // The error state needs both non-empty input and a failed check. For example, ""
                // gives no error, while "21324" with isPhoneValid false gives an error. The field
                // is disabled while processing.
                TextField(value = phone,
                    onValueChange = { onValueChange(it) },
                    modifier = Modifier
                        .padding(
                            horizontal = dimensionResource(R.dimen.size_default),
                            vertical = 0.dp
                        )
                        .fillMaxWidth()
                        .focusRequester(focusRequester),
                    readOnly = false,
                    singleLine = true,
                    maxLines = 1,
                    isError = phone.isNotEmpty() && !isPhoneValid,
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.None,
                        autoCorrect = false,
                        keyboardType = KeyboardType.Phone,
                        imeAction = ImeAction.Send
                    ),
                    keyboardActions = KeyboardActions(onSend = { onBtnClick() }),
                    label = ComposableSingletonsLoginScreenKt.`lambda-3`,
                    leadingIcon = {
                        TextButton(onClick = { onCountryBtnClick() }) {
                            // The calling code is shown as a bare number, for example 1 for the US
                            // sample. Tapping it asks the caller to open the country dialog.
                            Text(text = country.callingCode.toString())
                        }
                    },
                    enabled = !isProcessing,
                    colors = TextFieldDefaults.textFieldColors(
                        textColor = MaterialTheme.colorScheme.onSurface
                    )
                )
                // Enabled only when input is valid and no verification is running. While
                // processing it uses the default content padding; otherwise it uses a uniform
                // size_default padding.
                Button(
                    onClick = { onBtnClick() },
                    modifier = Modifier
                        .padding(
                            horizontal = dimensionResource(R.dimen.size_default),
                            vertical = 0.dp
                        )
                        .fillMaxWidth(),
                    enabled = !isProcessing && isPhoneValid,
                    contentPadding = if (isProcessing) ButtonDefaults.ContentPadding else PaddingValues(
                        dimensionResource(R.dimen.size_default)
                    )
                ) {
                    // The label composable is chosen from isProcessing and invoked in place as the
                    // button's content.
                    with(LoginContentButtonLabel(isProcessing = isProcessing)) { invoke() }
                }
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.size_small)))
            }
        }
    )
}

/**
 * Uses a fixed US sample with isPhoneValid false. Because the phone is non-empty, the field
 * renders in its error state. The theme comes from SettingRepository built with the preview's
 * context.
 */
@ExperimentalSerializationApi
@ExperimentalComposeUiApi
@ExperimentalMaterial3Api
@Composable
fun LoginContentPreview() {
    val snackBarState = remember { SnackbarHostState() }
    val context = LocalContext.current
    AndroidAppTheme(
        theme = SettingRepository(context).getSelectedTheme()
    ) {
        LoginContent(
            snackBarState,
            phone = "2132458245",
            country = Country(name = "United States", regionCode = "US", callingCode = 1),
            isPhoneValid = false,
            onValueChange = LoginContentPreviewValueChange,
            onCountryBtnClick = LoginContentPreviewCountryClick,
            onBtnClick = LoginContentPreviewClick,
            isProcessing = false
        )
    }
}

/**
 * Differs from LoginContentPreview only in rtl = true, the shared countryItem sample and its own
 * no-op callbacks. The theme is read from the repository in the same way.
 */
@ExperimentalSerializationApi
@ExperimentalComposeUiApi
@ExperimentalMaterial3Api
@Composable
fun LoginContentDarkPreview() {
    val snackBarState = remember { SnackbarHostState() }
    val context = LocalContext.current
    AndroidAppTheme(
        theme = SettingRepository(context).getSelectedTheme(),
        rtl = true
    ) {
        LoginContent(phone = "2132458245",
            snackBarHostState = snackBarState,
            country = countryItem,
            isPhoneValid = false,
            onValueChange = LoginContentDarkPreviewValueChange,
            onCountryBtnClick = LoginContentDarkPreviewCountryClick,
            onBtnClick = LoginContentDarkPreviewClick,
            isProcessing = false)
    }
}

/**
 * Same as LoginContentPreview except that it uses countryItem and its own callbacks. No locale is
 * set in this code.
 */
@ExperimentalSerializationApi
@ExperimentalComposeUiApi
@ExperimentalMaterial3Api
@Composable
fun LoginContentFrPreview() {
    val snackBarState = remember { SnackbarHostState() }
    val context = LocalContext.current
    AndroidAppTheme(
        theme = SettingRepository(context).getSelectedTheme()
    ) {
        LoginContent(
            snackBarState,
            phone = "2132458245",
            country = countryItem,
            isPhoneValid = false,
            onValueChange = LoginContentFrPreviewValueChange,
            onCountryBtnClick = LoginContentFrPreviewCountryClick,
            onBtnClick = LoginContentFrPreviewClick,
            isProcessing = false
        )
    }
}

/**
 * Takes no parameters and shows a Scaffold whose content is a fixed composable body.
 */
@ExperimentalMaterial3Api
@Composable
fun LoginSplashContent() {
    Scaffold(
        content = ComposableSingletonsLoginScreenKt.`lambda-4`
    )
}

/**
 * Renders a fixed composable body inside the repository-selected theme.
 */
@ExperimentalSerializationApi
@Composable
@ExperimentalMaterial3Api
fun LoginSplashContentPreview() {
    val context = LocalContext.current
    AndroidAppTheme(
        theme = SettingRepository(context).getSelectedTheme()
    ) {
        ComposableSingletonsLoginScreenKt.`lambda-5`()
    }
}

/**
 * Same as LoginSplashContentPreview but with rtl = true.
 */
@ExperimentalSerializationApi
@Composable
@ExperimentalMaterial3Api
fun LoginSplashContentPreviewPreview() {
    val context = LocalContext.current
    AndroidAppTheme(
        theme = SettingRepository(context).getSelectedTheme(),
        rtl = true
    ) {
        ComposableSingletonsLoginScreenKt.`lambda-6`()
    }
}
