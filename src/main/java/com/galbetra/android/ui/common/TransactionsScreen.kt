/*
 * Shows a signed-in user's transactions in a scaffold with a back button and a snackbar host.
 * TransactionsScreen reads auth from the profile view model. While logged in, it starts remote
 * fetches on four view models and renders TransactionsContent with the list collected from the
 * transaction view model. When logged out, it calls goLogin instead. TransactionsContent fades in
 * a lazy list only when there are items, and TransactionListItemCreditCard draws each row with a
 * type-based color and title, a formatted date and a four-decimal amount.
 */
package com.galbetra.android.ui.common

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ListItem
import androidx.compose.material3.ExperimentalMaterial3Api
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow

import com.galbetra.android.R
import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.android.utils.transactionItems
import com.galbetra.android.viewmodel.CallViewModel
import com.galbetra.android.viewmodel.PaymentViewModel
import com.galbetra.android.viewmodel.ProfileViewModel
import com.galbetra.android.viewmodel.RechargeViewModel
import com.galbetra.android.viewmodel.ShareViewModel
import com.galbetra.android.viewmodel.TransactionViewModel
import com.galbetra.shared.DateUtil
import com.galbetra.shared.data.Transaction
import com.galbetra.shared.data.TransactionType
import com.galbetra.shared.db.SettingRepository

import java.math.BigDecimal
import java.math.RoundingMode

import kotlinx.datetime.Instant
import kotlinx.serialization.ExperimentalSerializationApi

@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalSerializationApi
@Composable
fun TransactionsScreen(
    goLogin: () -> Unit,
    goBack: () -> Unit,
    viewmodel: TransactionViewModel,
    profileViewModel: ProfileViewModel,
    shareViewModel: ShareViewModel,
    rechargeViewModel: RechargeViewModel,
    paymentViewModel: PaymentViewModel,
    callViewModel: CallViewModel,
) {
    // The snackbar state survives recomposition and is handed down to the scaffold's host. Nothing
    // in this screen posts a message to it.
    val state = remember { SnackbarHostState() }
    // collectAsState makes this screen recompose whenever the transactions flow emits, and the
    // current list is read as items.value when passed to the content.
    val items = viewmodel.transactions.collectAsState()
    val authState = profileViewModel.auth.collectAsState()
    val auth = authState.value
    // A null auth counts as logged out, just like an auth that reports isLogout.
    val isLoggedIn = auth != null && !auth.isLogout

    // Starts the remote fetches for shares, recharges, payments and calls, in that order. Nothing
    // here waits on or reads their results; the displayed list comes only from
    // viewmodel.transactions.
    val fetchItems: () -> Unit = {
        shareViewModel.fetchRemoteShares()
        rechargeViewModel.fetchRemoteRecharges()
        paymentViewModel.fetchRemotePayments()
        callViewModel.fetchRemoteCalls()
    }

    // Keyed on isLoggedIn, so the effect runs again only when the login state flips. Recomposing
    // with the same value neither refetches nor navigates twice. For example, going from logged in
    // to logged out calls goLogin once.
    LaunchedEffect(isLoggedIn) {
        if (!isLoggedIn) goLogin() else fetchItems()
    }

    // While logged out, nothing is drawn, so no list shows while the screen navigates to login.
    if (isLoggedIn) {
        TransactionsContent(state, items.value, goBack)
    }
}



@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@Composable
fun TransactionsContent(
    snackBarHostState: SnackbarHostState,
    items: List<Transaction>,
    onBackBtnClick: () -> Unit
) {
    // Kept outside the AnimatedVisibility, so the scroll position survives recomposition of the
    // list.
    val listState = rememberLazyListState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = onBackBtnClick, content = ComposableSingletonsSettingsScreen.lambda_2)
                },
            )
        },
        snackbarHost = { SnackbarHost(snackBarHostState) }
    ) { innerPadding ->
        AnimatedVisibility(
            enter = fadeIn(),
            exit = fadeOut(),
            visible = items.isNotEmpty()
        ) {
            // The scaffold's inner padding is applied to the list itself. With an empty list
            // nothing is shown at all, since there is no empty-state text.
            LazyColumn(
                state = listState,
                modifier = Modifier.padding(innerPadding)
            ) {
                // Keying rows by transaction id ties each row's state to its transaction rather
                // than to its position. Compose rejects duplicate keys, so ids must be unique
                // within the list.
                items(items.size, key = { items[it].id }) {
                    TransactionListItemCreditCard(items[it])
                    androidx.compose.material3.Divider()
                }
            }
        }
    }
}



@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@Composable
internal fun TransactionListItemCreditCard(
    transaction: Transaction
) {
    // Used as an expression with no else branch, so every TransactionType must be listed. A new
    // type fails to compile until it is mapped here and in the title below. Sent shares, voice
    // calls and unknown show red; every other type shows green.
    val color = when (transaction.type) {
        TransactionType.SHARE_SENT -> Color.Red
        TransactionType.SHARE_RECEIVED -> Color.Green
        TransactionType.RECHARGE -> Color.Green
        TransactionType.CREDIT_CARD -> Color.Green
        TransactionType.VOICE_CALL -> Color.Red
        TransactionType.PAYPAL -> Color.Green
        TransactionType.GOOGLE_PAY -> Color.Green
        TransactionType.UNKNOWN -> Color.Red
    }
    val title = when (transaction.type) {
        TransactionType.SHARE_SENT -> stringResource(R.string.transaction_title_share_sent)
        TransactionType.SHARE_RECEIVED -> stringResource(R.string.transaction_title_share_received)
        TransactionType.RECHARGE -> stringResource(R.string.transaction_title_recharge)
        TransactionType.CREDIT_CARD -> stringResource(R.string.transaction_title_credit_card)
        TransactionType.VOICE_CALL -> stringResource(R.string.transaction_title_voice_call)
        TransactionType.PAYPAL -> stringResource(R.string.transaction_title_paypal)
        TransactionType.GOOGLE_PAY -> stringResource(R.string.transaction_title_google_pay)
        // This title is a literal rather than a string resource, so it is not localized like the
        // others.
        TransactionType.UNKNOWN -> "Unknown"
    }
    // transaction.date is read as epoch milliseconds and converted for display by DateUtil.
    val date =
        DateUtil.formatUtcToLocalDateTime(Instant.fromEpochMilliseconds(transaction.date))
    // The amount's toString text, not its binary value, feeds BigDecimal and is rounded half-even
    // to four places. For example, 0.1 shows as 0.1000 and 2.00005 as 2.0000, because the
    // preceding digit 0 is even.
    ListItem(
        secondaryText = {
            Text(
                text = transaction.detail,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        },
        text = {
            Text(
                color = MaterialTheme.colorScheme.secondary,
                text = title,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        },
        overlineText = {
            Text(
                style = MaterialTheme.typography.labelSmall,
                text = date,
            )
        },
        trailing = {
            val labelSmall = MaterialTheme.typography.labelSmall
            Text(
                text = BigDecimal(transaction.amount.toString()).setScale(4, RoundingMode.HALF_EVEN).toString(),
                color = color,
                style = labelSmall
            )
        },
    )
}


/**
 * Renders the content with the sample transactionItems under the theme read from a
 * SettingRepository built on the current context. The back action does nothing.
 */
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalSerializationApi
@Composable
fun TransactionsPreview() {
    val state = remember { SnackbarHostState() }
    val context = LocalContext.current
    AndroidAppTheme(
        theme = SettingRepository(context).selectedTheme
    ) {
        TransactionsContent(
            snackBarHostState = state,
            items = transactionItems
        ) {}
    }
}


/**
 * Same as the preview above, but passes darkTheme = true so the dark color scheme is used.
 */
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalSerializationApi
@Composable
fun TransactionsPreviewDark() {
    val state = remember { SnackbarHostState() }
    val context = LocalContext.current
    AndroidAppTheme(
        theme = SettingRepository(context).selectedTheme,
        darkTheme = true
    ) {
        TransactionsContent(
            snackBarHostState = state,
            items = transactionItems
        ) {}
    }
}
