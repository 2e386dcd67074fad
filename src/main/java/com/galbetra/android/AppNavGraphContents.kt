/*
 * Turns the app's screens into navigation destination content. Each factory captures the view
 * models and navigation callbacks it is given and returns a ScreenContent lambda. When the nav
 * host shows that destination, the lambda calls the matching screen composable with those captured
 * values. The feed and call factories also read route arguments from the back stack entry. The
 * three NavArgumentBuilder values at the end declare the boolean arguments the call route needs,
 * and the file-level opt-in covers the experimental Compose, Material and serialization APIs the
 * screens use.
 */
@file:OptIn(
    ExperimentalAnimationApi::class, ExperimentalFoundationApi::class, ExperimentalMaterialApi::class,
    ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class, ExperimentalUnitApi::class,
    ExperimentalSerializationApi::class
)

package com.galbetra.android

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.unit.ExperimentalUnitApi
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import com.galbetra.android.ui.common.CallScreen
import com.galbetra.android.ui.common.DTMFScreen
import com.galbetra.android.ui.common.RateScreen
import com.galbetra.android.ui.common.RatesScreen
import com.galbetra.android.ui.common.SettingsScreen
import com.galbetra.android.ui.common.ShareScreen
import com.galbetra.android.ui.common.TransactionsScreen
import com.galbetra.android.ui.home.HomeFeedScreen
import com.galbetra.android.viewmodel.CallViewModel
import com.galbetra.android.viewmodel.ContactViewModel
import com.galbetra.android.viewmodel.NewsViewModel
import com.galbetra.android.viewmodel.PaymentViewModel
import com.galbetra.android.viewmodel.ProfileViewModel
import com.galbetra.android.viewmodel.RateViewModel
import com.galbetra.android.viewmodel.RechargeViewModel
import com.galbetra.android.viewmodel.SettingViewModel
import com.galbetra.android.viewmodel.ShareViewModel
import com.galbetra.android.viewmodel.TransactionViewModel
import com.galbetra.shared.data.CallDirection
import com.galbetra.shared.data.CallType
import kotlinx.serialization.ExperimentalSerializationApi

/** The content lambda that `composable(content = ...)` takes. */
typealias ScreenContent = @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit

/**
 * Running the factory composes nothing; the screen is composed only when the returned lambda runs
 * inside the nav host, using the captured values.
 */
fun RatesScreenContent(
    profileViewModel: ProfileViewModel, goLogin: () -> Unit, goBack: () -> Unit, goRate: () -> Unit,
    rateViewModel: RateViewModel
): ScreenContent = { RatesScreen(profileViewModel, goLogin, goBack, goRate, rateViewModel) }

fun RateScreenContent(
    goBack: () -> Unit, profileViewModel: ProfileViewModel, contactViewModel: ContactViewModel, goLogin: () -> Unit
): ScreenContent = {
    RateScreen(goBack, profileViewModel = profileViewModel, contactViewModel = contactViewModel, goLogin = goLogin)
}

/**
 * The eight values are passed by position, so this order must match TransactionsScreen's parameter
 * order exactly.
 */
fun TransactionsScreenContent(
    goLogin: () -> Unit, goBack: () -> Unit, transactionViewModel: TransactionViewModel,
    profileViewModel: ProfileViewModel, shareViewModel: ShareViewModel, rechargeViewModel: RechargeViewModel,
    paymentViewModel: PaymentViewModel, callViewModel: CallViewModel
): ScreenContent = {
    TransactionsScreen(
        goLogin, goBack, transactionViewModel, profileViewModel, shareViewModel, rechargeViewModel,
        paymentViewModel, callViewModel
    )
}

/**
 * The factory takes the back callback first, but SettingsScreen receives it third, after the
 * profile model and the login callback.
 */
fun SettingsScreenContent(
    goBackToProfile: () -> Unit, profileViewModel: ProfileViewModel, goLogin: () -> Unit,
    settingViewModel: SettingViewModel
): ScreenContent = { SettingsScreen(profileViewModel, goLogin, goBackToProfile, settingViewModel) }

fun SharesScreenContent(
    goBackToProfile: () -> Unit, profileViewModel: ProfileViewModel, contactViewModel: ContactViewModel,
    goLogin: () -> Unit
): ScreenContent = {
    ShareScreen(goBackToProfile, profileViewModel, contactViewModel = contactViewModel, goLogin = goLogin)
}

fun DtmfScreenContent(goBack: () -> Unit): ScreenContent = { DTMFScreen(goBack) }

/**
 * A missing arguments bundle and a missing "id" key both give HomeFeedScreen an empty string.
 */
fun FeedScreenContent(
    newsViewModel: NewsViewModel, profileViewModel: ProfileViewModel, goLogin: () -> Unit, goBack: () -> Unit
): ScreenContent = { entry ->
    HomeFeedScreen(newsViewModel, profileViewModel, goLogin, goBack, entry.arguments?.getString("id") ?: "")
}

/**
 * Each value falls back to a default when the bundle or key is missing, so an entry with no
 * arguments yields remote user "", VOICE, INCOMING and no auto-answer. For example, HAS_VIDEO true
 * with IS_CALLER false gives a VIDEO call in the INCOMING direction.
 */
fun CallScreenContent(
    navController: NavHostController, profileViewModel: ProfileViewModel, goLogin: () -> Unit,
    goBack: () -> Unit, goDtmf: () -> Unit
): ScreenContent = { entry ->
    val args = entry.arguments
    CallScreen(
        navController,
        profileViewModel,
        args?.getString(CallArguments.REMOTE_USER) ?: "",
        if (args?.getBoolean(CallArguments.HAS_VIDEO) == true) CallType.VIDEO else CallType.VOICE,
        if (args?.getBoolean(CallArguments.IS_CALLER) == true) CallDirection.OUTGOING else CallDirection.INCOMING,
        args?.getBoolean(CallArguments.SHOULD_ANSWER) ?: false,
        goLogin,
        goBack,
        goDtmf
    )
}

/**
 * These declare the call flags as booleans so the route's values arrive as Boolean for getBoolean
 * to read; they must be attached to the matching call route arguments.
 */
val IsCallerArgument: NavArgumentBuilder.() -> Unit = { type = NavType.BoolType }
val HasVideoArgument: NavArgumentBuilder.() -> Unit = { type = NavType.BoolType }
val ShouldAnswerArgument: NavArgumentBuilder.() -> Unit = { type = NavType.BoolType }
