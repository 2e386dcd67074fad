/*
 * Assembles the app's whole navigation graph as a lambda run against a NavGraphBuilder, mapping
 * each route string to its screen and handing each screen the view models and navigation callbacks
 * it needs. The caller supplies every view model and callback, so screens given the same parameter
 * share one instance, and this code performs no navigation itself. Routes are added in order: the
 * "home/more" screens, "dtmf", feed details and the call screen, then the home, connect and
 * payment sub-graphs, each receiving only the parameters it uses. The feed route names id both as
 * a path segment and as a query parameter and also answers the Config feed deep link, while the
 * call route gives typed specs to three of its four path arguments and leaves remoteUser untyped.
 */
package com.galbetra.android

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.unit.ExperimentalUnitApi
import com.galbetra.android.ui.PhotoScreen
import com.galbetra.android.ui.common.HelpScreen
import com.galbetra.android.ui.common.HelpsScreen
import com.galbetra.android.ui.common.ProfileScreen
import com.galbetra.android.ui.common.RechargeScreen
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
import com.galbetra.android.utils.Config
import com.galbetra.shared.data.CallType
import kotlinx.serialization.ExperimentalSerializationApi

/**
 * Names the receiver-style lambda shape that Compose's NavHost accepts as its graph body, so the
 * result of appNavGraphBuilder can be passed there directly or invoked on another NavGraphBuilder
 * to add these routes to it.
 */
typealias AppNavGraphBuilder = NavGraphBuilder.() -> Unit

/**
 * Registers the "more" screens, feed details and the call screen, then adds
 * the home, connect and payment sub-graphs.
 */
fun appNavGraphBuilder(
    callViewModel: CallViewModel,
    contactViewModel: ContactViewModel,
    newsViewModel: NewsViewModel,
    profileViewModel: ProfileViewModel,
    rateViewModel: RateViewModel,
    shareViewModel: ShareViewModel,
    phoneViewModel: PhoneViewModel,
    goLogin: () -> Unit,
    goFeed: (feedId: String) -> Unit,
    makeCall: (callType: CallType, name: String, id: Int) -> Unit,
    goProfile: () -> Unit,
    goPay: (amount: Int) -> Unit,
    goRates: () -> Unit,
    goShares: () -> Unit,
    goLoads: () -> Unit,
    goTransactions: () -> Unit,
    goSettings: () -> Unit,
    goHelps: () -> Unit,
    goPhoto: () -> Unit,
    navController: NavHostController,
    startViewModel: StartViewModel,
    settingViewModel: SettingViewModel,
    paymentViewModel: PaymentViewModel,
    goBack: () -> Unit,
    goRate: () -> Unit,
    transactionViewModel: TransactionViewModel,
    rechargeViewModel: RechargeViewModel,
    goHelp: (String) -> Unit,
    goDtmf: () -> Unit,
): AppNavGraphBuilder = {
    composable(
        route = "home/more/rates",
        content = RatesScreenContent(profileViewModel, goLogin, goBack, goRate, rateViewModel),
    )

    composable(
        route = "home/more/rate",
        content = RateScreenContent(
            goBack,
            profileViewModel,
            contactViewModel,
            goLogin,
        ),
    )

    composable(
        route = "home/more/transactions",
        content = TransactionsScreenContent(
            goLogin,
            goBack,
            transactionViewModel,
            profileViewModel,
            shareViewModel,
            rechargeViewModel,
            paymentViewModel,
            callViewModel
        ),
    )

    composable(
        route = "home/more/settings",
        content = SettingsScreenContent(
            goBackToProfile = goBack,
            profileViewModel = profileViewModel,
            goLogin = goLogin,
            settingViewModel = settingViewModel
        ),
    )

    composable("home/more/helps") {
        // HelpsScreen receives goHelp, which takes a String, and the "home/more/helps/{url}" route
        // below reads a single String argument named url.
        HelpsScreen(
            profileViewModel = profileViewModel,
            goLogin = goLogin,
            goBack = goBack,
            goHelp = goHelp,
        )
    }

    composable(
        route = "home/more/helps/{url}",
    ) { navBackStackEntry ->
        val url = navBackStackEntry.arguments?.getString("url") ?: ""
        // A {url} placeholder matches only one path segment, so a URL containing slashes must be
        // encoded by whoever builds this route; when the argument is absent the screen receives an
        // empty string rather than null.
        HelpScreen(goBack, url)
    }

    composable("home/more/profile") {
        // Profile and its photo screen are separate routes, with the photo route nested under the
        // profile path, so each gets its own back-stack entry.
        ProfileScreen(goBack, goLogin, profileViewModel)
    }

    composable("home/more/profile/photo") {
        // PhotoScreen is given only goBack, so it has no profile view model or login callback to
        // work with.
        PhotoScreen(goBack)
    }

    composable("home/more/recharges") {
        // rechargeViewModel is the same instance passed to TransactionsScreenContent above, so
        // both screens work on one recharge object.
        RechargeScreen(profileViewModel, rechargeViewModel, goLogin, goBack)
    }

    composable(
        route = "home/more/shares",
        content = SharesScreenContent(
            goBackToProfile = goBack,
            profileViewModel = profileViewModel,
            contactViewModel = contactViewModel,
            goLogin = goLogin
        ),
    )

    composable(
        route = "dtmf",
        content = DtmfScreenContent(goBack),
    )

    composable(
        route = "home/feeds/{id}?id={id}",
        deepLinks = listOf(navDeepLink { uriPattern = "${Config.DEEP_LINK_URI_FEED}?id={id}" }),
        content = FeedScreenContent(newsViewModel, profileViewModel, goLogin, goBack),
    )

    composable(
        route = "call/{remoteUser}/{isCaller}/{hasVideo}/{shouldAnswer}",
        arguments = listOf(
            navArgument("isCaller", IsCallerArgument),
            navArgument("hasVideo", HasVideoArgument),
            navArgument("shouldAnswer", ShouldAnswerArgument),
        ),
        deepLinks = listOf(
            navDeepLink { uriPattern = "appscheme://call/{remoteUser}/{isCaller}/{hasVideo}/{shouldAnswer}" },
        ),
        content = CallScreenContent(navController, profileViewModel, goLogin, goBack, goDtmf),
    )

    homeGraph(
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
    )

    connectGraph(
        navController,
        startViewModel,
        settingViewModel,
    )

    paymentGraph(
        navController,
        paymentViewModel,
        profileViewModel,
        goLogin,
    )
}
