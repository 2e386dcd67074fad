/*
 * Runs one payment attempt with the values staged on PaymentViewModel and shows its progress and
 * outcome. PayProcessScreen compares the init payment id with the verification state's payment id.
 * When they differ, it asks the view model to update the verification token. When they match, it
 * runs the pay call for the chosen method type on the IO dispatcher. The outcome is written into
 * three remembered states and handed to the stateless ProcessContent. Leaving the composition
 * clears the staged parameters, back navigation is blocked while processing, and a logged-out user
 * is sent to login instead of seeing any content.
 */
package com.galbetra.android.ui.payment

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.SentimentDissatisfied
import androidx.compose.material.icons.outlined.SentimentSatisfied
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavController
import com.galbetra.android.R
import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.android.viewmodel.PaymentViewModel
import com.galbetra.android.viewmodel.ProfileViewModel
import com.galbetra.shared.data.PaymentMethodType
import com.galbetra.shared.data.ResultUI
import com.galbetra.shared.db.SettingRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi

/**
 * Requires viewmodel.paramInit to be set before this screen is composed, because it is read with a
 * non-null assertion and throws otherwise. The method type picks which staged parameter set is
 * used, and paymentMethodId only matters for VAULT.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@ExperimentalSerializationApi
@Composable
fun PayProcessScreen(
    navController: NavController,
    viewmodel: PaymentViewModel,
    profileViewModel: ProfileViewModel,
    paymentMethodType: PaymentMethodType,
    paymentMethodId: String?,
    goLogin: () -> Unit,
) {
    // Coroutines launched from this scope are cancelled when the screen leaves the composition,
    // including the effect work and the cleanup below.
    val scope = rememberCoroutineScope()
    val snackBarHostState = remember { SnackbarHostState() }

    //--- Profile
    val currentAuth = profileViewModel.auth.collectAsState()
    // Evaluates to false both when auth is null and when isLogout is true, so a missing session
    // counts as logged out.
    val isLoggedIn = currentAuth.value?.isLogout == false

    //--- Payment param
    val paramInit = viewmodel.paramInit!!
    // The staged values are captured once per composition. paramVerification is kept as a holder
    // and read through .value, so a change to it recomposes the screen and can move it from the
    // refresh branch to the pay branch.
    val paramCreditCard = viewmodel.paramCreditCard
    val paramBilling = viewmodel.paramBilling
    val paramGooglePay = viewmodel.paramGooglePay
    val paramPayPal = viewmodel.paramPayPal
    val paramVerification = viewmodel.paramVerification

    // Starts as true so the first frame already shows the spinner and disables back, before the
    // pay effect has run.
    val isProcessing = remember { mutableStateOf(true) }
    val isSuccess = remember { mutableStateOf(false) }
    // Holds the success data on success or the failure message on failure, and is shown as text
    // under the status.
    val processResult = remember { mutableStateOf<String?>(null) }

    //--- Func
    val onBackBtnClick: () -> Unit = {
        scope.launch(Dispatchers.Main) {
            navController.navigateUp()
        }
    }

    // Nulls every staged payment parameter except the verification state, so a later payment has
    // to stage fresh values.
    val cleanUp: () -> Unit = {
        scope.launch(Dispatchers.IO) {
            viewmodel.paramInit = null
            viewmodel.paramBilling = null
            viewmodel.paramCreditCard = null
            viewmodel.paramPayPal = null
            viewmodel.paramGooglePay = null
        }
    }

    // Example: with init id "A" and verification id "B", the token update runs. Once the
    // verification id reads "A", the next composition takes the else branch and pays.
    if (paramInit.paymentId != paramVerification.value.paymentId) {
        // Keyed on the init payment id, so recompositions with the same id do not resend the token
        // update. Its dispose block does nothing.
        DisposableEffect(paramInit.paymentId) {
            scope.launch(Dispatchers.IO) {
                viewmodel.updateVerificationToken(paramInit.paymentId, paramInit.verificationNonce)
            }
            onDispose {
            }
        }
    } else {
        // Keyed on the verification payment id, so the pay request is launched once per matching
        // id rather than on every recomposition.
        DisposableEffect(paramVerification.value.paymentId) {
            scope.launch(Dispatchers.IO) {
                when (paymentMethodType) {
                    // If the method's staged parameter is null, the let block is skipped and no
                    // request is made. In that case isProcessing keeps its initial true, so the
                    // spinner stays and back remains disabled.
                    PaymentMethodType.PAYPAL -> paramPayPal?.let {
                        isProcessing.value = true

                        // Sends the init amount and id, the PayPal payment and device data, the
                        // vault flag, the billing address, and the nonce paired with the current
                        // verification token.
                        val uiData = viewmodel.payWithPayPal(
                            paramInit.amount,
                            paramInit.paymentId,
                            it.paymentData,
                            it.deviceData,
                            it.storeInVault,
                            it.billingAddress,
                            paramInit.verificationNonce,
                            paramVerification.value.verificationToken
                        )

                        // Any ResultUI other than success or failure leaves the result text and
                        // success flag unchanged, but processing is still ended below.
                        when (uiData) {
                            is ResultUI.success -> {
                                processResult.value = uiData.data
                                isSuccess.value = true
                            }

                            is ResultUI.failure -> {
                                processResult.value = uiData.message
                                isSuccess.value = false
                            }

                            else -> {}
                        }

                        isProcessing.value = false
                    }

                    // Card payment needs both the card and the billing parameters. If either is
                    // null, nothing is sent.
                    PaymentMethodType.CREDIT_CARD -> paramCreditCard?.let { cc ->
                        paramBilling?.let { bl ->
                            isProcessing.value = true

                            // Unlike the other methods, it uses the init payment token and session
                            // id and passes no amount.
                            val uiData = viewmodel.payWithCreditCard(
                                paramInit.paymentId,
                                paramInit.paymentToken,
                                paramInit.sessionId,
                                cc.storeInVault,
                                cc.cardData,
                                bl.billingData,
                                bl.billingAddress,
                                paramInit.verificationNonce,
                                paramVerification.value.verificationToken
                            )

                            when (uiData) {
                                is ResultUI.success -> {
                                    processResult.value = uiData.data
                                    isSuccess.value = true
                                }
                                is ResultUI.failure -> {
                                    processResult.value = uiData.message
                                    isSuccess.value = false
                                }

                                else -> {}
                            }

                            isProcessing.value = false
                        }
                    }

                    // Google Pay forwards the order id and developer payload from its staged
                    // parameters together with the payment data.
                    PaymentMethodType.GOOGLE_PAY -> paramGooglePay?.let {
                        isProcessing.value = true

                        val uiData = viewmodel.payWithGooglePay(
                            paramInit.paymentId,
                            it.paymentData,
                            it.orderId,
                            it.developerPayload,
                            paramInit.verificationNonce,
                            paramVerification.value.verificationToken
                        )

                        when (uiData) {
                            is ResultUI.success -> {
                                processResult.value = uiData.data
                                isSuccess.value = true
                            }
                            is ResultUI.failure -> {
                                processResult.value = uiData.message
                                isSuccess.value = false
                            }

                            else -> {}
                        }

                        isProcessing.value = false
                    }

                    // Vault payment uses the paymentMethodId argument instead of a staged
                    // parameter, and pays the init amount with it.
                    PaymentMethodType.VAULT -> paymentMethodId?.let {
                        isProcessing.value = true

                        val uiData = viewmodel.payWithPaymentMethod(
                            paramInit.amount,
                            it,
                            paramInit.verificationNonce,
                            paramVerification.value.verificationToken
                        )

                        when (uiData) {
                            is ResultUI.success -> {
                                processResult.value = uiData.data
                                isSuccess.value = true
                            }
                            is ResultUI.failure -> {
                                processResult.value = uiData.message
                                isSuccess.value = false
                            }

                            else -> {}
                        }

                        // Cleared after the result is stored, so the title, icon and back button
                        // switch together with the outcome.
                        isProcessing.value = false
                    }
                }
            }
            // Runs when the verification id key changes or the screen leaves the composition. It
            // clears the staged parameters and resets the success flag.
            onDispose {
                cleanUp()
                isSuccess.value = false
            }
        }
    }

    // System back is intercepted only after processing ends. While it is true, the handler is
    // disabled and the back event is not handled here.
    BackHandler(
        enabled = !isProcessing.value,
        onBack = onBackBtnClick
    )

    // Re-runs whenever the login state flips, so a logout during payment also redirects to login.
    LaunchedEffect(isLoggedIn) {
        if (!isLoggedIn) {
            goLogin()
        }
    }

    // Nothing is rendered while logged out. The payment effects above still run, because they are
    // declared before this check.
    if (isLoggedIn) {
        ProcessContent(
            snackBarHostState,
            isProcessing.value,
            isSuccess.value,
            processResult.value,
            onBackBtnClick,
        )
    }
}

/**
 * Renders purely from its arguments and holds no state, which lets the previews drive it with
 * fixed values.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
fun ProcessContent(
    snackBarHostState: SnackbarHostState,
    isProcessing: Boolean,
    isSuccess: Boolean,
    processResult: String?,
    onBackBtnClick: () -> Unit,
) {
    // The title shows the processing text until isProcessing is false, then the completion text,
    // whatever the outcome.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Text(
                        text = stringResource(
                            if (isProcessing)
                                R.string.title_payment_processing
                            else R.string.title_payment_complete
                        )
                    )
                },
                navigationIcon = {
                    if (!isProcessing) {
                        // The navigation back button is only offered after processing ends,
                        // matching the BackHandler rule.
                        IconButton(onClick = { onBackBtnClick() }) {
                            ComposableSingletonsPayProcessScreenKt.`lambda-1`()
                        }
                    }
                },
            )
        },
        snackbarHost = {
            SnackbarHost(hostState = snackBarHostState)
        },
        content = { innerPadding ->

            Row(
                modifier = Modifier
                    .padding(innerPadding)
                    .fillMaxSize()
                    .padding(dimensionResource(R.dimen.size_default)),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
            ) {
                // Shows the spinner while processing. Afterwards it shows a green satisfied face
                // on success or a red dissatisfied face otherwise, including when no result was
                // received.
                if (isProcessing) {
                    CircularProgressIndicator()
                } else {
                    if (isSuccess) {
                        Icon(
                            modifier = Modifier
                                .padding(
                                    horizontal = dimensionResource(R.dimen.size_default)
                                ),
                            imageVector = Icons.Outlined.SentimentSatisfied,
                            contentDescription = null,
                            tint = Color.Green,
                        )
                    } else {
                        Icon(
                            modifier = Modifier
                                .padding(
                                    horizontal = dimensionResource(R.dimen.size_default)
                                ),
                            imageVector = Icons.Outlined.SentimentDissatisfied,
                            contentDescription = null,
                            tint = Color.Red,
                        )
                    }
                }

                // The text is independent of isProcessing, so any non-null result is shown next to
                // the spinner or the icon.
                if (processResult != null) {
                    Text(
                        text = processResult,
                        style = MaterialTheme.typography.labelLarge,
                    )
                }
            }
        }
    )
}

/**
 * Preview of the finished success state with a sample result text, using the theme stored in the
 * settings.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@ExperimentalSerializationApi
@Preview
@Composable
fun ProcessContentPreview() {
    val snackBarHostState = remember { SnackbarHostState() }
    AndroidAppTheme(
        SettingRepository(LocalContext.current).getSelectedTheme()
    ) {
        ProcessContent(
            snackBarHostState = snackBarHostState,
            isProcessing = false,
            isSuccess = true,
            processResult = "Success result",
            onBackBtnClick = {},
        )
    }
}

/**
 * Dark-theme preview of the finished failure state, with the red icon and a sample error message.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@ExperimentalSerializationApi
@Preview
@Composable
fun ProcessContentDarkPreview() {
    val snackBarHostState = remember { SnackbarHostState() }
    AndroidAppTheme(
        SettingRepository(LocalContext.current).getSelectedTheme(),
        darkTheme = true
    ) {
        ProcessContent(
            snackBarHostState = snackBarHostState,
            isProcessing = false,
            isSuccess = false,
            processResult = "Credit card invalid",
            onBackBtnClick = {},
        )
    }
}
