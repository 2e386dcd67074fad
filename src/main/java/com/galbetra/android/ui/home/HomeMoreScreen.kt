/*
 * Builds the "more" tab of the home area from two layers: a stateful entry point that reads login
 * state and profile from the view model, and a stateless layout that shows the profile header,
 * photo frame, wallet, pay buttons, navigation items, logout and footer. HomeMoreScreen collects
 * auth, starts profile loading once, sends the user to login whenever they are not logged in, and
 * draws the content only while they are. Every action reaches MoreScreenContent as a callback, so
 * the two previews can render it with a sample profile and no-op handlers.
 */
package com.galbetra.android.ui.home

import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CutCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ListItem
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.galbetra.android.R
import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.android.utils.profileItem
import com.galbetra.android.viewmodel.ProfileViewModel
import com.galbetra.shared.data.Profile
import com.galbetra.shared.db.SettingRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi

/**
 * Passes the navigation callbacks straight through to the content, except logout, which is wrapped
 * so the view model receives the current profile's phone.
 */
@ExperimentalMaterialApi
@ExperimentalSerializationApi
@ExperimentalMaterial3Api
@Composable
fun HomeMoreScreen(
    profileViewModel: ProfileViewModel,
    goLogin: () -> Unit,
    goProfile: () -> Unit,
    goPay: (amount: Int) -> Unit,
    goRates: () -> Unit,
    goShares: () -> Unit,
    goLoads: () -> Unit,
    goTransactions: () -> Unit,
    goSettings: () -> Unit,
    goHelps: () -> Unit,
    goPhoto: () -> Unit
) {
    val scope = rememberCoroutineScope()
    val snackBarState = remember { SnackbarHostState() }
    // Keeps the holder rather than its value, so onLogout reads the phone when the button is
    // clicked, not the one present at composition.
    val profile = profileViewModel.profileUpdate
    // collectAsState subscribes to the auth flow, so each new auth value recomposes this screen
    // and recomputes isLogin.
    val auth = profileViewModel.auth.collectAsState().value
    // A null auth counts as logged out, so before any auth value exists isLogin is false and the
    // redirect below fires.
    val isLogin = auth?.let { !it.isLogout } ?: false

    // If no profile is loaded yet, clicking logout does nothing.
    val onLogout: () -> Unit = {
        profile.value?.let {
            profileViewModel.logout(it.phone)
        }
    }

    // The constant key makes this effect run once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(key1 = true) {
        // The launch returns at once, so the work runs on the IO dispatcher in the remembered
        // scope, which is cancelled when this composable leaves composition.
        scope.launch(Dispatchers.IO) {
            initProfileOnLaunch(profileViewModel)
        }
    }

    // Keyed on isLogin, so it restarts each time the flag flips and calls goLogin whenever it is
    // false, including on the first composition.
    LaunchedEffect(isLogin) {
        if (!isLogin) {
            goLogin.invoke()
        }
    }

    // While logged out nothing is drawn, so the screen stays blank until the login navigation
    // takes over.
    if (isLogin) {
        MoreScreenContent(
            snackBarHostState = snackBarState,
            profile = profile.value,
            onPayBtnClick = goPay,
            onProfileBtnClick = goProfile,
            onRateBtnClick = goRates,
            onShareBtnClick = goShares,
            onLoadBtnClick = goLoads,
            onTransactionsBtnClick = goTransactions,
            onSettingBtnClick = goSettings,
            onHelpBtnClick = goHelps,
            onLogoutBtnClick = onLogout,
            onPhotoBtnClick = goPhoto
        )
    }

}

/**
 * Stateless layout: it holds no data of its own, and callers may supply their own scroll state,
 * which otherwise defaults to one remembered here.
 */
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@Composable
fun MoreScreenContent(
    snackBarHostState: SnackbarHostState,
    state: ScrollState = rememberScrollState(),
    profile: Profile?,
    onPayBtnClick: (type: Int) -> Unit,
    onProfileBtnClick: () -> Unit,
    onRateBtnClick: () -> Unit,
    onShareBtnClick: () -> Unit,
    onLoadBtnClick: () -> Unit,
    onTransactionsBtnClick: () -> Unit,
    onSettingBtnClick: () -> Unit,
    onHelpBtnClick: () -> Unit,
    onLogoutBtnClick: () -> Unit,
    onPhotoBtnClick: () -> Unit
) {
    // The Scaffold padding is applied before verticalScroll so the scrolling column starts below
    // the top bar instead of under it.
    Scaffold(
        topBar = { TopAppBar(title = { Text(text = stringResource(R.string.app_name)) }) },
        snackbarHost = { SnackbarHost(hostState = snackBarHostState) },
        content = { padding ->
            Column(
                Modifier
                    .padding(padding)
                    .verticalScroll(state)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.size_default)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                ListItem(
                    text = { NameText(profile) },
                    secondaryText = { PhoneText(profile) },
                    modifier = Modifier.clickable { })
                // An empty cut-corner surface serves as the profile photo frame, and clicking it
                // calls onPhotoBtnClick.
                Surface(
                    modifier = Modifier
                        .size(dimensionResource(R.dimen.photo_profile))
                        .clickable(onClick = onPhotoBtnClick),
                    shape = CutCornerShape(dimensionResource(R.dimen.surface_feed_corner)),
                    tonalElevation = 2.dp
                ) {}
                // Wallet row: the balance from the possibly null profile is shown as trailing
                // content.
                ListItem(
                    icon = { HomeMoreWallpaperIcon() },
                    trailing = { BalanceText(profile) },
                    text = { HomeMoreWalletText() })
                // The padded, full-width surface gives the pay buttons their own block, separate
                // from the list items.
                Surface (
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(dimensionResource(R.dimen.size_default))
                ) {
                    // The Int passed by the pay buttons reaches the same lambda that
                    // HomeMoreScreen names amount.
                    PayButtons(onPayBtnClick)
                }
                // Each navigation item is wrapped in a Surface so it picks up the theme's surface
                // background and content color.
                Surface{
                    ProfileItem(onProfileBtnClick)
                }
                Surface{
                    RateItem(onRateBtnClick)
                }
                Surface{
                    ShareItem(onShareBtnClick)
                }
                Surface{
                    LoadItem(onLoadBtnClick)
                }
                Surface{
                    TransactionsItem(onTransactionsBtnClick)
                }
                Surface{
                    SettingItem(onSettingBtnClick)
                }
                Surface{
                    HelpItem(onHelpBtnClick)
                }
                // Logout only calls the supplied callback; in HomeMoreScreen that is the
                // phone-based logout.
                Button(
                    onClick = { onLogoutBtnClick() },
                    modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.size_default))
                ) { Text(text = stringResource(R.string.btn_logout)) }
                Text(
                    text = stringResource(R.string.galbetra_slogan),
                    style = MaterialTheme.typography.labelMedium)
                Text(
                    text = stringResource(R.string.app_name),
                    style = MaterialTheme.typography.labelSmall)
                // The trailing spacer leaves room below the footer when the column is scrolled to
                // its end.
                Spacer(Modifier.height(dimensionResource(R.dimen.size_large)))
            }
        }
    )
}

/**
 * Light preview: it reads the stored theme through a SettingRepository built from the preview
 * context and uses the shared sample profile.
 */
@ExperimentalMaterialApi
@ExperimentalSerializationApi
@ExperimentalMaterial3Api
@Preview
@Composable
private fun MoreScreenContentPreview() {
    val state = remember { SnackbarHostState() }
    val context = LocalContext.current
    val repo = SettingRepository(context)
    AndroidAppTheme(theme = repo.getSelectedTheme()) {
        MoreScreenContent(
            snackBarHostState = state,
            profile = profileItem,
            onPayBtnClick = {},
            onProfileBtnClick = {},
            onRateBtnClick = {},
            onShareBtnClick = {},
            onLoadBtnClick = {},
            onTransactionsBtnClick = {},
            onSettingBtnClick = {},
            onHelpBtnClick = {},
            onLogoutBtnClick = {},
            onPhotoBtnClick = {}
        )
    }
}

/**
 * Dark preview with system UI and background shown; it renders the same content under the night ui
 * mode.
 */
@ExperimentalMaterialApi
@ExperimentalSerializationApi
@ExperimentalMaterial3Api
@Preview(
    name = "Dark",
    showSystemUi = true,
    uiMode = UI_MODE_NIGHT_YES,
    showBackground = true
)
@Composable
private fun MoreScreenContentPreviewDark() {
    val state = remember { SnackbarHostState() }
    val context = LocalContext.current
    val repo = SettingRepository(context)
    // darkTheme = true forces the dark palette to match the night uiMode set on this preview,
    // regardless of the stored theme.
    AndroidAppTheme(theme = repo.getSelectedTheme(), darkTheme = true) {
        MoreScreenContent(
            snackBarHostState = state,
            profile = profileItem,
            onPayBtnClick = {},
            onProfileBtnClick = {},
            onRateBtnClick = {},
            onShareBtnClick = {},
            onLoadBtnClick = {},
            onTransactionsBtnClick = {},
            onSettingBtnClick = {},
            onHelpBtnClick = {},
            onLogoutBtnClick = {},
            onPhotoBtnClick = {}
        )
    }
}
