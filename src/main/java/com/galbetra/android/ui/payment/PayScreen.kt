/*
 * Renders a checkout screen where a signed-in user pays a fixed amount from a saved wallet, a new
 * credit card, Google Pay or PayPal. PayScreen collects auth and PayPal state from the two view
 * models, sends the user to login when there is no active session, and gives the stateless
 * BuyScreenContent its data and click callbacks. A click runs onPayBtnClick on
 * Dispatchers.Default, passing the loading-state holder and three helpers that switch back to
 * Main. When paypalState becomes non-empty, an effect collects device data, reads the Braintree
 * browser-switch result, stores a ParamPayPal on the view model and starts the PayPal process.
 */
package com.galbetra.android.ui.payment

import android.content.res.Configuration.UI_MODE_NIGHT_NO
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ListItem
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavController
import com.braintreepayments.api.BrowserSwitchStatus
import com.braintreepayments.api.DataCollector
import com.braintreepayments.api.PayPalAccountNonce
import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.android.utils.walletItems
import com.galbetra.android.viewmodel.PaymentViewModel
import com.galbetra.android.viewmodel.ProfileViewModel
import com.galbetra.shared.data.Address
import com.galbetra.shared.data.PaymentMethodType
import com.galbetra.shared.data.Wallet
import com.galbetra.shared.db.SettingRepository
import com.galbetra.android.R
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi

/**
 * Log tag used by the PayPal result handling below.
 */
private const val TAG = "BuyScreen"

@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalSerializationApi
@Composable
fun PayScreen(
    navController: NavController,
    viewmodel: PaymentViewModel,
    profileViewModel: ProfileViewModel,
    amountText: String,
    goLogin: () -> Unit
) {
    val context = LocalContext.current
    // This is a hard cast, so the screen must be hosted in an AppCompatActivity or composition
    // throws ClassCastException; the activity is passed on to onPayBtnClick.
    val activity = context as AppCompatActivity
    val coroutineScope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    val auth by profileViewModel.auth.collectAsState()
    // A user counts as logged in only when an auth value exists and its isLogout flag is false; a
    // null auth counts as logged out and triggers goLogin below.
    val isLogin = auth != null && !auth!!.isLogout
    // toBigDecimal throws NumberFormatException on non-numeric text such as "abc", so callers must
    // pass a decimal string like "5" or "12.50".
    val amount = amountText.toBigDecimal()
    val cards = viewmodel.wallets
    val paypalState by viewmodel.paypalState.collectAsState()
    // The holder itself, not just its value, goes to onPayBtnClick as isProcessing, so the pay
    // code can change the flag and this screen recomposes; isLoading below is a delegate over the
    // same holder.
    val isLoadingState = remember { mutableStateOf(false) }
    var isLoading by isLoadingState

    // Each helper clears the loading flag and then posts its UI action on Main, because the pay
    // helper may call it from a background thread.
    fun onSnackBarMessage(inputMessage: String){
        isLoading = false
        coroutineScope.launch (Dispatchers.Main) {
            snackbarHostState.showSnackbar(inputMessage)
        }
    }

    // The three-argument call inside resolves to a different startProcess that takes the
    // NavController, not to this local two-argument function.
    fun startProcess(paymentMethodType: PaymentMethodType, deviceData: String?) {
        isLoading = false
        coroutineScope.launch(Dispatchers.Main) {
            startProcess(navController, paymentMethodType, deviceData)
        }
    }

    // Clears loading, then invokes on Main the function that PayScreenGoCreditCard returns for
    // this NavController.
    fun goCreditCard() {
        isLoading = false
        coroutineScope.launch (Dispatchers.Main) {
            PayScreenGoCreditCard(navController)()
        }
    }

    // The payment runs on Dispatchers.Default. The helper callbacks passed to onPayBtnClick post
    // their UI work back to Main themselves.
    val onPaymentBtnClick: (PaymentMethodType, String?) -> Unit = {
            p: PaymentMethodType,
            tag: String? ->

        coroutineScope.launch(Dispatchers.Default) {
            // The helpers go in as function references, and the tag arrives as paymentMethodId:
            // null from the new-card and Google Pay buttons, an empty string from the PayPal
            // button.
            onPayBtnClick(
                viewmodel = viewmodel,
                amount = amount,
                paymentMethodType = p,
                scope = coroutineScope,
                paymentMethodId = tag,
                context = context,
                activity = activity,
                onSnackBarMessage = ::onSnackBarMessage,
                startProcess = ::startProcess,
                goCreditCard = ::goCreditCard,
                isProcessing = isLoadingState
            )
        }
    }

    // The top bar arrow and the BackHandler below share this lambda, so both leave the screen the
    // same way, by popping one destination off the back stack.
    val onBackBtnClick: () -> Unit = {
        coroutineScope.launch (Dispatchers.Main) {
            navController.popBackStack()
        }
    }

    // Runs again whenever paypalState changes. A non-empty value means the user came back from the
    // PayPal browser flow; both braintreeClient and payPalClient must be non-null, otherwise only
    // the reset at the end runs.
    LaunchedEffect(paypalState) {
        if(paypalState.isNotEmpty()) {
            isLoading = false
            viewmodel.braintreeClient?.let { braintreeClient ->
                viewmodel.payPalClient?.let { payPalClient ->
                    val dataCollector = DataCollector(braintreeClient)
                    // Device data is collected first because it travels with the nonce in
                    // ParamPayPal; the browser-switch result is read only when deviceData is
                    // non-null.
                    dataCollector.collectDeviceData(context) { deviceData: String?, dataCollectorError: Exception? ->
                        if (deviceData != null) {
                            // AppCompatActivity extends FragmentActivity, so the earlier cast
                            // makes this one hold. A null result, meaning no pending switch, skips
                            // the rest without any message.
                            braintreeClient.deliverBrowserSwitchResult(context as FragmentActivity)?.let { browserSwitchResult ->
                                when (browserSwitchResult.status) {
                                    // Only SUCCESS goes on to tokenization; CANCELED is just
                                    // logged, and any other status falls through the when with no
                                    // action.
                                    BrowserSwitchStatus.SUCCESS -> {
                                        // The callback may deliver a nonce, an error, or both;
                                        // each non-null value is handled on its own.
                                        payPalClient.onBrowserSwitchResult(browserSwitchResult) { payPalAccountNonce: PayPalAccountNonce?, error: Exception? ->
                                            payPalAccountNonce?.let { nonce ->
                                                viewmodel.paramPayPal =
                                                    PaymentViewModel.Companion.ParamPayPal(
                                                        storeInVault = false,
                                                        paymentData = nonce.string,
                                                        deviceData = deviceData,
                                                        billingAddress = Address(
                                                            firstName = nonce.firstName,
                                                            lastName = nonce.lastName,
                                                            email = nonce.email ?: "",
                                                        )
                                                    )
                                                // Passes null as deviceData; the device data and
                                                // billing details reach the next step through
                                                // viewmodel.paramPayPal, set just above.
                                                startProcess(PaymentMethodType.PAYPAL, null)
                                            }
                                            error?.let {
                                                // message may be null, and toString then gives the
                                                // text "null" for the snackbar.
                                                onSnackBarMessage(it.message.toString())
                                            }
                                        }
                                    }
                                    BrowserSwitchStatus.CANCELED -> Log.e(TAG, "PayPayPalScreen BrowserSwitchStatus.CANCELED")
                                }
                            }
                        }
                        // Checked apart from deviceData, so an error is reported even when data
                        // was also returned.
                        if (dataCollectorError != null) {
                            Log.e(TAG, "listenBraintreeClient dataCollectorError [" + dataCollectorError.message + "]")
                            onSnackBarMessage("Unable to collect device data")
                        }
                    }
                }
            }
        }
        // Resetting the state changes the effect key, so the effect runs once more with an empty
        // value and does nothing; the callbacks above finish asynchronously after this line.
        viewmodel.paypalState.value = ""
    }

    // Keyed on isLogin, so goLogin runs on the first composition when logged out and again on each
    // change to logged out, not on every recomposition.
    LaunchedEffect(isLogin) {
        if(!isLogin) {
            goLogin()
        }
    }

    // The Unit key loads the wallets once when the screen enters composition; the list is read
    // through viewmodel.wallets.
    LaunchedEffect(Unit) {
        viewmodel.getCards()
    }

    // While logged out, nothing is drawn and only the BackHandler stays active until goLogin takes
    // effect.
    if(isLogin)
        BuyScreenContent(
            snackBarHostState = snackbarHostState,
            isProcessing = isLoading,
            cards = cards.value,
            value = amountText,
            onPaymentBtnClick = onPaymentBtnClick,
            onBackBtnClick = onBackBtnClick
        )

    // Always enabled, so system back goes through onBackBtnClick instead of the default handling.
    BackHandler(enabled = true) {
        onBackBtnClick()
    }
}

/**
 * Stateless layout: it only reads its parameters and reports clicks through the two callbacks;
 * scrollState defaults to a remembered one, so previews and callers need not supply it.
 */
@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@Composable
fun BuyScreenContent(
    snackBarHostState: SnackbarHostState,
    scrollState: ScrollState = rememberScrollState(),
    isProcessing: Boolean,
    cards: List<Wallet>,
    value: String,
    onPaymentBtnClick: (p: PaymentMethodType, tag: String?) -> Unit,
    onBackBtnClick: () -> Unit
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { ComposableSingletonsPayScreenKt.`lambda-1`() },
                navigationIcon = {
                    IconButton(onClick = onBackBtnClick) {
                        Icon(Icons.Filled.ArrowBack, "")
                    }
                }
            )
        },
        snackbarHost = {
            SnackbarHost(snackBarHostState)
        }
    ) { innerPadding ->
        val context = LocalContext.current
        // Content scrolls vertically inside the scaffold padding, so a long wallet list pushes the
        // buttons down instead of clipping them; children are spaced by size_small.
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .verticalScroll(scrollState)
                .fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.size_small)),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Shown only while isProcessing is true; the same flag disables the three buttons
            // below.
            AnimatedVisibility(
                visible = isProcessing
            ){
                ComposableSingletonsPayScreenKt.`lambda-3`(this)
            }
                // value is shown as passed, with no number formatting; for example, the previews
                // show "5".
                Text(
                    // the resolved resource string is passed through String.format once more
                    text = String.format(context.resources.getString(R.string.purchase_amount, value)),
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelLarge
                )

                // Tapping a wallet row pays from the vault and passes the wallet's id as the tag.
                cards.forEach { wallet ->
                    ListItem(
                        modifier = Modifier.clickable {
                            // Builds a function from the callback and this wallet and calls it at
                            // once.
                            BuyScreenContentWalletClick(onPaymentBtnClick, wallet)()
                        },
                        icon = { BuyScreenContentWalletIcon(wallet)() },
                        trailing = {},
                        text = { BuyScreenContentWalletText(wallet)() }
                    )
                }

                // Sends CREDIT_CARD with no tag and is disabled while processing.
                Button(
                    onClick = { BuyScreenContentCreditCardClick(onPaymentBtnClick)() },
                    modifier = Modifier
                        .padding(horizontal = dimensionResource(R.dimen.size_default))
                        .fillMaxWidth(),
                    enabled = !isProcessing,
                    contentPadding = PaddingValues(dimensionResource(R.dimen.size_default))
                ) {
                    Text(
                        text = stringResource(R.string.new_credit_card),
                        modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.size_small)),
                        style = MaterialTheme.typography.labelLarge
                    )
                }

                // Sends GOOGLE_PAY with no tag and is disabled while processing.
                Button(
                    onClick = { onPaymentBtnClick(PaymentMethodType.GOOGLE_PAY, null) },
                    modifier = Modifier
                        .padding(horizontal = dimensionResource(R.dimen.size_default))
                        .fillMaxWidth(),
                    enabled = !isProcessing,
                    contentPadding = PaddingValues(dimensionResource(R.dimen.size_default))
                ) {
                    Text(
                        text = stringResource(R.string.transaction_title_google_pay),
                        modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.size_small)),
                        style = MaterialTheme.typography.labelLarge
                    )
                }

                // The PayPal button sends PAYPAL with an empty tag and uses the generic continue
                // label; the PayPal outcome returns later through paypalState in PayScreen.
                Button(
                    onClick = { onPaymentBtnClick(PaymentMethodType.PAYPAL, "") },
                    modifier = Modifier
                        .padding(horizontal = dimensionResource(R.dimen.size_default))
                        .fillMaxWidth(),
                    enabled = !isProcessing,
                    contentPadding = PaddingValues(dimensionResource(R.dimen.size_default))
                ) {
                    Text(
                        text = stringResource(R.string.btn_title_continue),
                        modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.size_small)),
                        style = MaterialTheme.typography.labelLarge
                    )
                }

        }
    }
}

@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalSerializationApi
@Preview(
    name = "BuyScreen light mode",
    group = "Themes",
    uiMode = UI_MODE_NIGHT_NO,
    showBackground = true
)
@Composable
fun BuyScreenContentPreview() {
    // isProcessing is true here, so the preview shows the progress area and all three buttons
    // disabled, with sample walletItems and no-op callbacks.
    val snackBarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    // SettingRepository is built from the preview context to read the stored theme selection.
    AndroidAppTheme(
        SettingRepository(context).getSelectedTheme()
    ) {
        BuyScreenContent(
            snackBarHostState = snackBarHostState,
            isProcessing = true,
            cards = walletItems,
            value = "5",
            onPaymentBtnClick = { _, _ -> },
            onBackBtnClick = { },
        )
    }
}

@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalSerializationApi
@Preview(
    name = "BuyScreen night mode",
    group = "Themes",
    uiMode = UI_MODE_NIGHT_YES,
    showBackground = true
)
@Composable
fun BuyScreenContentDarkPreview() {
    val snackBarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    // Differs from the light preview only by the extra true argument to AndroidAppTheme and the
    // night uiMode.
    AndroidAppTheme(
        SettingRepository(context).getSelectedTheme(),
        true
    ) {
        BuyScreenContent(
            snackBarHostState = snackBarHostState,
            isProcessing = true,
            cards = walletItems,
            value = "5",
            onPaymentBtnClick = { _, _ -> },
            onBackBtnClick = {  },
        )
    }
}
