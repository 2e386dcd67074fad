/*
 * Builds the app's navigation as three nested graphs (home tabs, connection and sign-in, payment)
 * and hosts them in one NavHost that AppNavGraph places inside a Scaffold. AppNavGraph wraps each
 * navigation helper in a callback launched on the main dispatcher from a remembered coroutine
 * scope, then hands those callbacks and the shared view models down to the screens. The top bar,
 * bottom bar and floating button appear only when the current route is a bottom-nav route and the
 * user is signed in and not logged out. Placing a call first checks runtime permissions, then
 * starts a worker on IO and navigates on Main as two separate coroutines.
 */
package com.galbetra.android

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FabPosition
import androidx.compose.material.Scaffold
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.ExperimentalUnitApi
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.navigation
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import com.galbetra.android.ui.common.CallIcon
import com.galbetra.android.ui.common.DialpadIcon
import com.galbetra.android.ui.connect.IntroScreen
import com.galbetra.android.ui.connect.LoginScreen
import com.galbetra.android.ui.connect.SignInScreen
import com.galbetra.android.ui.connect.SignUpScreen
import com.galbetra.android.ui.dialog.CallDialog
import com.galbetra.android.ui.home.HomeCallsScreen
import com.galbetra.android.ui.home.HomeContactsScreen
import com.galbetra.android.ui.home.HomeDialScreen
import com.galbetra.android.ui.home.HomeFeedsScreen
import com.galbetra.android.ui.home.HomeMoreScreen
import com.galbetra.android.ui.payment.PayBillingScreen
import com.galbetra.android.ui.payment.PayDirectScreen
import com.galbetra.android.ui.payment.PayProcessScreen
import com.galbetra.android.ui.payment.PayScreen
import com.galbetra.android.ui.startWorker
import com.galbetra.android.utils.Config
import com.galbetra.android.utils.hasPermissions
import com.galbetra.android.viewmodel.CallViewModel
import com.galbetra.android.viewmodel.ContactViewModel
import com.galbetra.android.viewmodel.NewsViewModel
import com.galbetra.android.viewmodel.PaymentViewModel
import com.galbetra.android.viewmodel.PhoneViewModel
import com.galbetra.android.viewmodel.ProfileViewModel
import com.galbetra.android.viewmodel.RateViewModel
import com.galbetra.android.viewmodel.RechargeViewModel
import com.galbetra.android.viewmodel.SettingViewModel
import com.galbetra.android.viewmodel.ShareViewModel
import com.galbetra.android.viewmodel.StartViewModel
import com.galbetra.android.viewmodel.TransactionViewModel
import com.galbetra.shared.data.CallDirection
import com.galbetra.shared.data.CallType
import com.galbetra.shared.data.PaymentMethodType
import com.galbetra.shared.db.SettingRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi

/**
 * Nested graph under "main/start" that opens on the Dial tab. Each tab only forwards the shared
 * view models and callbacks, so all navigation from the tabs goes through the lambdas built in
 * AppNavGraph.
 */
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalUnitApi
@ExperimentalSerializationApi
fun NavGraphBuilder.homeGraph(
    callViewModel: CallViewModel,
    contactViewModel: ContactViewModel,
    newsViewModel: NewsViewModel,
    profileViewModel: ProfileViewModel,
    rateViewModel: RateViewModel,
    shareViewModel: ShareViewModel,
    phoneViewModel: PhoneViewModel,
    goLogin: () -> Unit,
    goFeed: (feedId: String) -> Unit,
    makeCall: (
        type: CallType,
        remoteUserId: String,
        contactId: Int
    ) -> Unit,
    goProfile: () -> Unit,
    goPay: (amount: Int) -> Unit,
    goRates: () -> Unit,
    goShares: () -> Unit,
    goLoads: () -> Unit,
    goTransactions: () -> Unit,
    goSettings: () -> Unit,
    goHelps: () -> Unit,
    goPhoto: () -> Unit,
) = navigation(
    route = "main/start",
    startDestination = HomeBottomNavItems.Dial.route
) {

    // Feeds is the only tab with a deep link, and its URI pattern comes from Config, so changing
    // that pattern changes which links open this tab.
    composable(
        HomeBottomNavItems.Feeds.route,
        deepLinks = listOf(
            navDeepLink {
                uriPattern = Config.Deeplink.Path.homeFeedsDeeplink
            }
        )
    ) {
        HomeFeedsScreen(newsViewModel, shareViewModel, profileViewModel, goLogin, goFeed)
    }

    // makeCall is passed to the Calls and Contacts tabs, so the permission checks in AppNavGraph
    // apply to calls started from either tab.
    composable(HomeBottomNavItems.Calls.route) {
        HomeCallsScreen(callViewModel, profileViewModel, goLogin, makeCall)
    }

    composable(HomeBottomNavItems.Dial.route) {
        HomeDialScreen(phoneViewModel, contactViewModel, rateViewModel, profileViewModel, goLogin)
    }

    composable(HomeBottomNavItems.Contacts.route) {
        HomeContactsScreen(contactViewModel, profileViewModel, goLogin, makeCall)
    }

    // The More tab gets every secondary navigation callback, so any new entry in it must be
    // threaded through homeGraph and AppNavGraph.
    composable(HomeBottomNavItems.More.route) {
        HomeMoreScreen(
            profileViewModel,
            goLogin,
            goProfile,
            goPay,
            goRates,
            goShares,
            goLoads,
            goTransactions,
            goSettings,
            goHelps,
            goPhoto
        )
    }
}

/**
 * Nested graph under "connection/start" that opens on "intro". Unlike the home tabs, these screens
 * get the NavController itself and navigate on their own.
 */
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalUnitApi
@ExperimentalSerializationApi
fun NavGraphBuilder.connectGraph(
    navController: NavController,
    viewmodel: StartViewModel,
    settingViewModel: SettingViewModel
) = navigation(
    route = "connection/start",
    startDestination = "intro"
) {
    composable("intro") {
        IntroScreen(navController, settingViewModel)
    }
    composable("login") {
        LoginScreen(navController, viewmodel, settingViewModel)
    }
    // Both segments are required path arguments. If an argument is missing from the bundle, the
    // screen gets an empty string, never null.
    composable(
        "signIn/{phone}/{nonce}",
    ) { backStackEntry ->
        SignInScreen(
            navController,
            viewmodel,
            backStackEntry.arguments?.getString("phone") ?: "",
            backStackEntry.arguments?.getString("nonce") ?: ""
        )
    }
    // The route must still carry both segments to match. Only the nonce is read, with the same
    // empty-string fallback.
    composable(
        "signUp/{phone}/{nonce}",
    ) { backStackEntry ->
        SignUpScreen(
            navController,
            viewmodel,
            backStackEntry.arguments?.getString("nonce") ?: ""
        )
    }
}

/**
 * Nested graph under "payment/start" that opens on the buy screen. Its screens navigate among
 * themselves through the NavController passed in.
 */
@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalSerializationApi
fun NavGraphBuilder.paymentGraph(
    navController: NavController,
    viewModel: PaymentViewModel,
    profileViewModel: ProfileViewModel,
    goLogin: () -> Unit
) = navigation(route = "payment/start", startDestination = "home/more/buy") {

    composable(
        "home/more/buy"
    ) {
        // The amount is read from the previous back stack entry's savedStateHandle, so whoever
        // navigates here must first store a String under "amount" on their own entry. If no such
        // value exists, the block composes nothing and the destination stays blank.
        navController.previousBackStackEntry?.savedStateHandle?.get<String>("amount")?.let {
            PayScreen(
                navController,
                viewModel,
                profileViewModel,
                it,
                goLogin
            )
        }
    }

    composable("home/more/buy/pay-direct") {
        PayDirectScreen(navController, viewModel, profileViewModel, goLogin)
    }

    composable("home/more/buy/billing-address") {
        PayBillingScreen(navController, viewModel, profileViewModel, goLogin)
    }

    // The type is a required path segment and paymentMethodId is an optional query argument. For
    // example, ".../process-payment/PAYPAL" gives type "PAYPAL" and paymentMethodId null.
    composable(
        route = "home/more/buy/process-payment/{type}?paymentMethodId={paymentMethodId}",
        arguments = listOf(
            navArgument("paymentMethodId") {
                nullable = true
            }
        ),
    ) { backStackEntry ->
        val stype = backStackEntry.arguments?.getString("type")
        // Matches the segment against enum names, case-sensitively. "VAULT" maps to VAULT, while
        // "vault", an unknown name or a missing value all fall back to CREDIT_CARD.
        val type = when (stype) {
            PaymentMethodType.CREDIT_CARD.name -> PaymentMethodType.CREDIT_CARD
            PaymentMethodType.PAYPAL.name -> PaymentMethodType.PAYPAL
            PaymentMethodType.VAULT.name -> PaymentMethodType.VAULT
            PaymentMethodType.GOOGLE_PAY.name -> PaymentMethodType.GOOGLE_PAY
            else -> PaymentMethodType.CREDIT_CARD
        }
        PayProcessScreen(
            navController, viewModel, profileViewModel, type,
            backStackEntry.arguments?.getString("paymentMethodId"),
            goLogin
        )
    }
}

/**
 * Root composable for the whole UI. It builds the navigation and call callbacks, decides when the
 * bars and button show, and starts the NavHost on the home graph.
 */
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalUnitApi
@ExperimentalSerializationApi
@Composable
@Suppress("FunctionName", "RedundantVisibilityModifier")
public fun AppNavGraph(
    navController: NavHostController,
    callViewModel: CallViewModel,
    contactViewModel: ContactViewModel,
    newsViewModel: NewsViewModel,
    paymentViewModel: PaymentViewModel,
    profileViewModel: ProfileViewModel,
    rateViewModel: RateViewModel,
    settingViewModel: SettingViewModel,
    shareViewModel: ShareViewModel,
    startViewModel: StartViewModel,
    transactionViewModel: TransactionViewModel,
    rechargeViewModel: RechargeViewModel,
    phoneViewModel: PhoneViewModel
) {
    // Delegated from a State, so reading call here recomposes this function whenever the current
    // call changes.
    val call by App.instance.call

    val context = LocalContext.current
    // All the callbacks below launch in this scope. It is tied to AppNavGraph's composition, so
    // work still pending when AppNavGraph leaves the composition is cancelled.
    val coroutineScope = rememberCoroutineScope()

    // Each go* wrapper launches its helper on Dispatchers.Main, so a caller on any thread can
    // trigger navigation and the NavController is only touched on the main thread.
    val goLogin: () -> Unit = {
        coroutineScope.launch(Dispatchers.Main) {
            goLoginRoute(navController)
        }
    }

    val goFeed: (feedId: String) -> Unit = {
        coroutineScope.launch(Dispatchers.Main) {
            goFeedRoute(navController, it)
        }
    }

    val goBack: () -> Unit = {
        coroutineScope.launch(Dispatchers.Main) {
            navigateBack(navController)
        }
    }

    val goDtmf: () -> Unit = {
        coroutineScope.launch(Dispatchers.Main) {
            goDtmfRoute(navController)
        }
    }

    val goPay: (amount: Int) -> Unit = {
        coroutineScope.launch(Dispatchers.Main) {
            goPayRoute(navController, it)
        }
    }

    val goProfile: () -> Unit = {
        coroutineScope.launch(Dispatchers.Main) {
            goProfileRoute(navController)
        }
    }
    val goRates: () -> Unit = {
        coroutineScope.launch(Dispatchers.Main) {
            goRatesRoute(navController)
        }
    }
    val goRate: () -> Unit = {
        coroutineScope.launch(Dispatchers.Main) {
            goRateRoute(navController)
        }
    }
    val goShares: () -> Unit = {
        coroutineScope.launch(Dispatchers.Main) {
            goSharesRoute(navController)
        }
    }
    val goLoads: () -> Unit = {
        coroutineScope.launch(Dispatchers.Main) {
            goLoadsRoute(navController)
        }
    }
    val goTransactions: () -> Unit = {
        coroutineScope.launch(Dispatchers.Main) {
            goTransactionsRoute(navController)
        }
    }
    val goSettings: () -> Unit = {
        coroutineScope.launch(Dispatchers.Main) {
            goSettingsRoute(navController)
        }
    }
    val goHelps: () -> Unit = {
        coroutineScope.launch(Dispatchers.Main) {
            goHelpsRoute(navController)
        }
    }

    val goPhoto: () -> Unit = {
        coroutineScope.launch(Dispatchers.Main) {
            goPhotoRoute(navController)
        }
    }

    val goHelp: (helpId: String) -> Unit = {
        coroutineScope.launch(Dispatchers.Main) {
            goHelpRoute(navController, it)
        }
    }

    val snackBarHostState = remember { SnackbarHostState() }

    // Computed once from all bottom-nav items. A route outside this list hides the top bar, bottom
    // bar and button.
    val items = remember { HomeBottomNavItems.values().map { it.route } }

    // Both values are collected as state, so a change to the default call option or the auth state
    // recomposes this function and updates showBottomBar and onCallBtnClick.
    val defaultCallOption by settingViewModel.defaultCallOption.collectAsState()
    val auth by profileViewModel.auth.collectAsState()

    // The State object itself is kept so BottomNavBarContent can observe it. The delegated value
    // gives the current route here.
    val backStackEntryState = navController.currentBackStackEntryAsState()
    val backStackEntry by backStackEntryState
    val route = backStackEntry?.destination?.route

    // For example, on the Dial route with a non-null auth whose isLogout is false, this is true.
    // On "intro", or after logout, it is false. The null check comes before the !! so the !! is
    // reached only with a non-null auth.
    val showBottomBar = items.contains(route) && auth != null && !auth!!.isLogout

    // Saveable, so an open call-type dialog stays open across configuration changes.
    var showCallDialog by rememberSaveable { mutableStateOf(false) }

    // Both launchers have empty result callbacks. Granting a permission therefore does not place
    // the call; the user has to press call again.
    val requestPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { }

    val requestPermissionsLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { }

    // Starts two independent coroutines: the worker start on IO and the navigation to the call
    // screen on Main. Nothing orders them against each other.
    val goCall: (
        remoteUserId: String,
        contactId: Int,
        direction: CallDirection,
        type: CallType,
        callId: String?,
        referId: String?
    ) -> Unit = { remoteUserId, contactId, direction, type, callId, referId ->
        coroutineScope.launch(Dispatchers.IO) {
            goCallIo(callId, referId, contactId, remoteUserId, direction, type)
        }
        coroutineScope.launch(Dispatchers.Main) {
            goCallMain(navController, remoteUserId, direction, type)
        }
    }

    // VOICE needs the single voice permission and VIDEO needs the whole video list. If a
    // permission is missing, the request is launched instead of the call. Any other call type does
    // nothing.
    val makeCall: (
        type: CallType,
        remoteUserId: String,
        contactId: Int
    ) -> Unit = { type, remoteUserId, contactId ->
        when (type) {
            CallType.VOICE -> {
                if (hasPermissions(context, listOf(Config.Permission.voicePermission))) {
                    goCall(
                        remoteUserId,
                        contactId,
                        CallDirection.OUTGOING,
                        CallType.VOICE,
                        null,
                        null
                    )
                } else {
                    requestPermissionLauncher.launch(Config.Permission.voicePermission)
                }
            }
            CallType.VIDEO -> {
                if (hasPermissions(context, Config.Permission.videoPermissions)) {
                    goCall(
                        remoteUserId, contactId,
                        CallDirection.OUTGOING,
                        CallType.VIDEO,
                        null,
                        null
                    )
                } else {
                    requestPermissionsLauncher.launch(Config.Permission.videoPermissions.toTypedArray())
                }
            }
            else -> {}
        }
    }

    // Reopens the ongoing call with its callId, direction and type, using -1 when it has no
    // contact. It does nothing when there is no call. The trailing Unit makes the lambda's type ()
    // -> Unit.
    val onCallReturnBtnClick = {
        call?.let { call ->
            goCall(
                call.remoteUserId,
                call.contact?.id ?: -1,
                call.direction,
                call.type,
                call.callId,
                null
            )
        }

        Unit
    }

    // An explicit type always wins. Null means the saved default applies: SELECTION opens the
    // dialog, which calls back here with the chosen type. For example, with a null type, a VIDEO
    // default and no selected contact, this calls makeCall(VIDEO, the number with its prefix, -1).
    val onCallBtnClick: (CallType?) -> Unit = { type ->
        val contact = phoneViewModel.contact.value
        val telWithIndicatif = phoneViewModel.getTelWithIndicatif()

        if (type != null) {
            makeCall(type, telWithIndicatif, contact?.id ?: -1)
        } else {
            when (defaultCallOption) {
                SettingRepository.Companion.CallOption.SELECTION -> {
                    showCallDialog = true
                }
                SettingRepository.Companion.CallOption.VOICE -> {
                    makeCall(CallType.VOICE, telWithIndicatif, contact?.id ?: -1)
                }
                SettingRepository.Companion.CallOption.VIDEO -> {
                    makeCall(CallType.VIDEO, telWithIndicatif, contact?.id ?: -1)
                }
                else -> {}
            }
        }
    }

    // The material Scaffold is used here, so the FAB can be docked at the centre of the bottom bar
    // with isFloatingActionButtonDocked.
    Scaffold(
        topBar = {
            AnimatedVisibility(
                visible = showBottomBar,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // The return-to-call bar fades in and out under the same condition as the bottom
                // bar. It gets the State itself so it can observe call changes on its own.
                ReturnCallContent(App.instance.call, onCallReturnBtnClick)
            }
        },
        bottomBar = {
            if (showBottomBar) {
                NavigationBar {
                    BottomNavBarContent(backStackEntryState, navController)
                }
            }
        },
        snackbarHost = { SnackbarHost(snackBarHostState) },
        floatingActionButton = {
            if (showBottomBar) {
                // CallButtonClick builds a handler from the current route and the result is
                // invoked right away, so each tap uses the route at the time of the click.
                FloatingActionButton(onClick = { CallButtonClick(route, onCallBtnClick, navController)() }) {
                    fabContent(route)
                }
            }
        },
        floatingActionButtonPosition = FabPosition.Center,
        isFloatingActionButtonDocked = true,
    ) { innerPadding ->
        CallDialog(
            showCallDialog,
            remember { { showCallDialog = false } },
            remember(onCallBtnClick) { { onCallBtnClick(it) } }
        )

        // Starting at "main/start" opens the home graph and so the Dial tab. appNavGraphBuilder
        // gets every view model and callback needed to register all the graphs, and innerPadding
        // keeps content clear of the bars.
        NavHost(
            navController,
            "main/start",
            Modifier.padding(innerPadding),
            builder = appNavGraphBuilder(
                callViewModel,
                contactViewModel,
                newsViewModel,
                profileViewModel,
                rateViewModel,
                shareViewModel,
                phoneViewModel,
                goLogin,
                goFeed,
                makeCall,
                goProfile,
                goPay,
                goRates,
                goShares,
                goLoads,
                goTransactions,
                goSettings,
                goHelps,
                goPhoto,
                navController,
                startViewModel,
                settingViewModel,
                paymentViewModel,
                goBack,
                goRate,
                transactionViewModel,
                rechargeViewModel,
                goHelp,
                goDtmf
            )
        )
    }
}

/** Runs on IO: hands the call to CallWorker (no call token yet, so the worker fetches one). */
fun goCallIo(
    callId: String?,
    referId: String?,
    contactId: Int,
    remoteUserId: String,
    direction: CallDirection,
    type: CallType
) = startWorker(callId, null, contactId, remoteUserId, direction, type)

/** The FAB places a call on the Dial tab and opens the Dial tab elsewhere. */
@Composable
private fun fabContent(route: String?) {
    // Both icon helpers return a value that is invoked on the spot. Only the Dial route shows the
    // call icon.
    if (route == HomeBottomNavItems.Dial.route) CallIcon(Modifier)() else DialpadIcon(Modifier)()
}
