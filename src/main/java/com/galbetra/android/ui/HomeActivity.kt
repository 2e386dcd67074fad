/*
 * Hosts the app's Compose UI and starts call work in the background. On creation the activity
 * checks the stored credential, derives the color scheme and system bar colors from the theme
 * setting, applies the chosen language, and hands its twelve activity-scoped view models to
 * AppNavGraph. The nav controller created during composition is kept in a field so that
 * onNewIntent can forward deep links to it. An ACTION_VIEW intent also writes a new value to the
 * payment view model. The top-level startWorker packs call parameters into WorkManager input data
 * and enqueues CallWorker as unique work.
 */
package com.galbetra.android.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.ExperimentalUnitApi
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import androidx.activity.viewModels
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.galbetra.android.App
import com.galbetra.android.AppNavGraph
import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.android.ui.theme.darkColorScheme
import com.galbetra.android.ui.theme.lightColorScheme
import com.galbetra.android.ui.theme.md_theme_dark_surface
import com.galbetra.android.ui.theme.md_theme_light_surface
import com.galbetra.android.utils.CountryUtil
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
import com.galbetra.android.workers.CallWorker
import com.galbetra.shared.data.CallDirection
import com.galbetra.shared.data.CallType
import com.galbetra.shared.db.SettingRepository
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.serialization.ExperimentalSerializationApi

private const val TAG = "HomeActivity"

@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalUnitApi
@ExperimentalSerializationApi
class HomeActivity : AppCompatActivity() {

    /**
     * Each view model is created lazily on first access, is scoped to this activity, and survives
     * configuration changes, so recreating the UI keeps its state.
     */
    private val callViewModel: CallViewModel by viewModels()
    private val contactViewModel: ContactViewModel by viewModels()
    private val newsViewModel: NewsViewModel by viewModels()
    private val paymentViewModel: PaymentViewModel by viewModels()
    private val profileViewModel: ProfileViewModel by viewModels()
    private val rateViewModel: RateViewModel by viewModels()
    private val rechargeViewModel: RechargeViewModel by viewModels()
    private val phoneViewModel: PhoneViewModel by viewModels()
    private val settingViewModel: SettingViewModel by viewModels()
    private val shareViewModel: ShareViewModel by viewModels()
    private val startViewModel: StartViewModel by viewModels()
    private val transactionViewModel: TransactionViewModel by viewModels()
    /**
     * This stays null until setContent first composes, so a new intent that arrives earlier skips
     * the deep-link step through the safe call.
     */
    private var navController: NavHostController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen is installed before super.onCreate, which is the order the splash
        // screen library needs.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        // The coroutine runs once the lifecycle reaches CREATED, and first() takes a single
        // emission of the profile instead of collecting updates.
        lifecycleScope.launchWhenCreated {
            // The stored profile is read first; a missing profile or phone is passed on as "".
            startViewModel.validateCredential(App.instance.profileRepository.readProfile().first()?.phone ?: "")
        }
        setContent {
            // rememberNavController returns the same controller on every recomposition, and also
            // copies it into the field used by onNewIntent.
            val navController = rememberNavController().also { this@HomeActivity.navController = it }
            val context = LocalContext.current
            val currentConfiguration = LocalConfiguration.current
            val selectedLanguage = settingViewModel.defaultLanguage.collectAsState()
            val selectedTheme = settingViewModel.defaultTheme.collectAsState()

            val systemUiController = rememberSystemUiController()
            // Dark icons go on light bars so they stay visible. For example, SYSTEM while the
            // device is in dark mode gives false, so the icons are light.
            val useDarkIcons = when (selectedTheme.value) {
                SettingRepository.Companion.ThemeOption.SYSTEM -> !isSystemInDarkTheme()
                SettingRepository.Companion.ThemeOption.LIGHT -> true
                SettingRepository.Companion.ThemeOption.DARK -> false
            }
            val colorScheme = when (selectedTheme.value) {
                SettingRepository.Companion.ThemeOption.SYSTEM -> if (isSystemInDarkTheme()) darkColorScheme else lightColorScheme
                SettingRepository.Companion.ThemeOption.LIGHT -> lightColorScheme
                SettingRepository.Companion.ThemeOption.DARK -> darkColorScheme
            }
            // Any scheme that is not equal to lightColorScheme, including the dark one, gets the
            // dark surface color.
            val systemBarsColor = if (colorScheme == lightColorScheme) md_theme_light_surface else md_theme_dark_surface
            // The effect is keyed on the language code, so it runs again only when the code
            // changes. Recompositions with the same code do not call setLocale again.
            LaunchedEffect(selectedLanguage.value.languageIso2) {
                CountryUtil.setLocale(context, currentConfiguration, selectedLanguage.value.languageIso2)
            }
            // SideEffect runs after every successful composition, so the bar colors follow each
            // change of theme.
            SideEffect {
                systemUiController.setSystemBarsColor(
                    color = systemBarsColor,
                    darkIcons = useDarkIcons
                )
            }
            CompositionLocalProvider(LocalConfiguration provides currentConfiguration) {
                // The theme receives the settings flow itself rather than the value collected
                // above.
                AndroidAppTheme(settingViewModel.defaultTheme) {
                    AppNavGraph(
                        navController = navController,
                        callViewModel = callViewModel,
                        contactViewModel = contactViewModel,
                        newsViewModel = newsViewModel,
                        paymentViewModel = paymentViewModel,
                        profileViewModel = profileViewModel,
                        rateViewModel = rateViewModel,
                        settingViewModel = settingViewModel,
                        shareViewModel = shareViewModel,
                        startViewModel = startViewModel,
                        transactionViewModel = transactionViewModel,
                        rechargeViewModel = rechargeViewModel,
                        phoneViewModel = phoneViewModel
                    )
                }
            }
        }
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent replaces the launch intent, so later calls to getIntent return this one.
        setIntent(intent)
        // Notification links tapped while the activity runs reach the graph here.
        navController?.handleDeepLink(intent)
        when(intent.action){
            Intent.ACTION_VIEW -> {
                Log.i(TAG, "BuyScreen onNewIntent: android.intent.action.VIEW ")
                // Each call writes a fresh random string, so two identical VIEW intents in a row
                // still produce different values.
                paymentViewModel.paypalState.value = UUID.randomUUID().toString()
            }
        }

    }
}

/**
 * Builds one CallWorker request from the call parameters. callId and callToken may be null, and
 * contactId is -1 unless the caller passes one.
 */
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalUnitApi
@ExperimentalSerializationApi
fun startWorker(
    callId: String? = null,
    callToken: String? = null,
    contactId: Int = -1,
    remoteUser: String,
    callDirection: CallDirection,
    callType: CallType
) {

    // The application instance is used as the context, so this works without an activity.
    val workManager = WorkManager.getInstance(App.instance)

    // Create the Data object
    val data: Data = Data.Builder()
        .putString("remoteUserId", remoteUser)
        .putString("callId", callId)
        .putString("callToken", callToken)
        .putInt("contactId", contactId)
        .putBoolean("isCalling", callDirection == CallDirection.OUTGOING)
        .putBoolean("hasVideo", callType == CallType.VIDEO)
        .build()

    // Create the request
    val request = OneTimeWorkRequest.Builder(CallWorker::class.java)
        .setInputData(data)
        .build()

    // Enqueue the request
    workManager.enqueueUniqueWork("call-worker", ExistingWorkPolicy.KEEP, request)
}
