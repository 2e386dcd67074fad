/*
 * Builds the settings screen. SettingsScreen reads the current preferences from SettingViewModel
 * as observed state and checks the session through ProfileViewModel. It then hands plain values
 * and callbacks to the stateless SettingsContent, which lays them out as a scrolling list under a
 * top bar. Tapping the call, theme or language row flips a local flag that shows the matching
 * dialog, while the two switches report straight to the view model. Without a live session nothing
 * is drawn and goLogin runs instead. Two previews render SettingsContent with fixed sample values
 * in light and dark theme.
 */
package com.galbetra.android.ui.common

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.ScrollState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ListItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.runtime.collectAsState
import com.galbetra.android.ui.dialog.CallDialog
import com.galbetra.android.ui.dialog.LanguageDialog
import com.galbetra.android.ui.dialog.ThemeDialog
import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.android.viewmodel.ProfileViewModel
import com.galbetra.android.viewmodel.SettingViewModel
import com.galbetra.shared.db.Language
import com.galbetra.shared.db.SettingRepository
import com.galbetra.shared.db.SettingRepository.Companion.CallOption
import com.galbetra.shared.db.SettingRepository.Companion.CountryOption
import com.galbetra.shared.db.SettingRepository.Companion.ThemeOption
import kotlinx.serialization.ExperimentalSerializationApi

@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalSerializationApi
@Composable
fun SettingsScreen(
    profileViewModel: ProfileViewModel,
    goLogin: () -> Unit,
    goBack: () -> Unit,
    viewmodel: SettingViewModel
) {
    // Remembered so the same host survives recomposition; it is passed down to the Scaffold's
    // SnackbarHost.
    val snackBarHostState = remember { SnackbarHostState() }

    // These four values are read directly rather than collected, so this composable is not
    // subscribed to them the way it is to the flows below.
    val calls = viewmodel.calls
    val themes = viewmodel.themes
    val languages = viewmodel.languages
    val systemLanguage  = viewmodel.systemLanguage
    // Each collectAsState subscribes this composable, so a new value from the view model triggers
    // recomposition with the updated selection.
    val defaultLanguage by viewmodel.defaultLanguage.collectAsState()
    val defaultCallOption by viewmodel.defaultCallOption.collectAsState()
    val defaultTheme by viewmodel.defaultTheme.collectAsState()
    val playAnnouncement by viewmodel.playAnnouncement.collectAsState()
    val showCallRating by viewmodel.showCallRating.collectAsState()

    val auth by profileViewModel.auth.collectAsState()
    // The double-bang is needed because a delegated property cannot be smart-cast after the null
    // check; a present but logged-out auth also counts as unauthenticated.
    val isAuthenticated = auth != null && !auth!!.isLogout

    // Plain remember, not rememberSaveable, so every dialog starts closed again whenever this
    // screen re-enters composition.
    var isThemeDiaOpen by remember { mutableStateOf(false) }
    var isCallDiaOpen by remember { mutableStateOf(false) }
    var isLanguageDiaOpen by remember { mutableStateOf(false) }

    // Without a valid session the user is sent to the login screen
    LaunchedEffect(isAuthenticated) {
        // The effect is keyed on isAuthenticated, so it reruns only when that flag changes, for
        // example when auth turns to logged-out while the screen is open.
        if(!isAuthenticated)
            goLogin()
    }

    // While unauthenticated the whole screen and its dialogs are skipped, so nothing flashes
    // before the login navigation runs.
    if(isAuthenticated) {
        val language = defaultLanguage
        val callOption = defaultCallOption
        val themeOption = defaultTheme
        val isPlayAnnouncement = playAnnouncement
        val isShowCallRating = showCallRating

        // The three row callbacks only toggle dialog flags here, whereas the two switch callbacks
        // forward the new Boolean to the view model, which owns the stored value.
        SettingsContent(
            snackBarHostState = snackBarHostState,
            systemLanguage = systemLanguage,
            selectedLanguage = language,
            selectedCall = callOption,
            selectedTheme = themeOption,
            playAnnouncement = isPlayAnnouncement,
            showCallRating = isShowCallRating,
            onCallBtnClick = { isCallDiaOpen = !isCallDiaOpen },
            onThemeBtnClick = { isThemeDiaOpen = !isThemeDiaOpen },
            onLanguageBtnClick = { isLanguageDiaOpen = !isLanguageDiaOpen },
            onPlayAnnouncementSelect = { viewmodel.onPlayAnnouncementChange(it) },
            onShowCallRatingSelect = { viewmodel.onShowCallRatingChange(it) },
            onBackBtnClick = goBack
        )

        // The dialog closes itself through the last lambda, which resets the flag. The selection
        // itself goes through the selector object built around the view model, and the collected
        // defaultTheme marks the current choice.
        AnimatedVisibility(visible = isThemeDiaOpen) {
            ThemeDialog(themes.toList(), defaultTheme, DefaultThemeSelector(viewmodel), {isThemeDiaOpen = false})
        }

        AnimatedVisibility(visible = isCallDiaOpen) {
            // Same pattern as the theme dialog, with the collected defaultCallOption passed as the
            // current choice.
            CallDialog(calls.toList(), defaultCallOption, DefaultCallSelector(viewmodel), {isCallDiaOpen = false})
        }

        AnimatedVisibility(visible = isLanguageDiaOpen) {
            // Same pattern again, with the collected defaultLanguage as the current choice.
            LanguageDialog(languages.toList(), defaultLanguage, LanguageSelector(viewmodel), {isLanguageDiaOpen = false})
        }
    }
}

/**
 * SettingsContent holds no state of its own: every value and every reaction comes in as a
 * parameter, which is what lets the previews drive it with constants. scrollState defaults to a
 * remembered state, so callers may omit it.
 */
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@Composable
fun SettingsContent(
    snackBarHostState: SnackbarHostState,
    scrollState: ScrollState = rememberScrollState(),
    systemLanguage: Language?,
    selectedLanguage: Language,
    selectedCall: CallOption,
    selectedTheme: ThemeOption,
    playAnnouncement: Boolean,
    showCallRating: Boolean,
    onCallBtnClick: () -> Unit,
    onThemeBtnClick: () -> Unit,
    onLanguageBtnClick: () -> Unit,
    onPlayAnnouncementSelect: (Boolean) -> Unit,
    onShowCallRatingSelect: (Boolean) -> Unit,
    onBackBtnClick: () -> Unit
) {
    // The Scaffold's inner padding is applied before verticalScroll, so the scrolling list starts
    // below the top bar instead of under it.
    Scaffold (
        topBar = {
            TopAppBar(
                title = ComposableSingletonsSettingsScreen.lambda_1,
                navigationIcon = { SettingsBackIconContent(onBackBtnClick) }
            )
        },
        snackbarHost = { SnackbarHost(snackBarHostState) }
    ){ padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .verticalScroll(scrollState)
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // The first three rows are clickable as a whole and open their dialogs through the
            // callbacks; the secondary line shows the current selection.
            ListItem(
                modifier = Modifier.clickable { onCallBtnClick() },
                icon = ComposableSingletonsSettingsScreen.lambda_3,
                secondaryText = { SelectedCallText(selectedCall) },
                text = ComposableSingletonsSettingsScreen.lambda_4
            )
            ListItem(
                modifier = Modifier.clickable { onThemeBtnClick() },
                icon = ComposableSingletonsSettingsScreen.lambda_5,
                secondaryText = { SelectedThemeText(selectedTheme) },
                text = ComposableSingletonsSettingsScreen.lambda_6
            )
            // LanguageText also receives systemLanguage, which may be null per the parameter type.
            ListItem(
                modifier = Modifier.clickable {onLanguageBtnClick() },
                icon = ComposableSingletonsSettingsScreen.lambda_7,
                secondaryText = { LanguageText(selectedLanguage, systemLanguage) },
                text = ComposableSingletonsSettingsScreen.lambda_8
            )
            // The last two rows have no click modifier; their value changes only through the
            // trailing switch.
            ListItem(
                icon = ComposableSingletonsSettingsScreen.lambda_9,
                trailing = { PlayAnnouncementSwitch(playAnnouncement, onPlayAnnouncementSelect) },
                text = ComposableSingletonsSettingsScreen.lambda_10
            )
            ListItem(
                icon = ComposableSingletonsSettingsScreen.lambda_11,
                trailing = { ShowCallRatingSwitch(showCallRating, onShowCallRatingSelect) },
                text = ComposableSingletonsSettingsScreen.lambda_12
            )
        }
    }
}

@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalSerializationApi
@Preview
@Composable
fun SettingsContentPreview() {
    val snackBarHostState = remember{ SnackbarHostState() }
    val context = LocalContext.current
    // The preview builds its own SettingRepository from the preview context just to pick the theme
    // that AndroidAppTheme applies.
    val theme = SettingRepository(context).selectedTheme
    AndroidAppTheme(theme = theme) {
        // The empty trailing block after the call is the onBackBtnClick argument, since that is
        // the last parameter and has a function type.
        SettingsContent(
            snackBarHostState = snackBarHostState,
            selectedLanguage = SettingRepository.languages[CountryOption.EN.value]!!,
            systemLanguage = SettingRepository.languages.values.last(),
            selectedCall = CallOption.SELECTION,
            selectedTheme = ThemeOption.SYSTEM,
            playAnnouncement = true,
            showCallRating = false,
            onCallBtnClick = {  },
            onThemeBtnClick = {  },
            onLanguageBtnClick = {  },
            onPlayAnnouncementSelect = {  },
            onShowCallRatingSelect = {  },
        ) {

        }
    }
}

@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalSerializationApi
@Preview
@Composable
fun SettingsContentPreviewDark() {
    val snackBarHostState = remember{ SnackbarHostState() }
    val context = LocalContext.current
    val theme = SettingRepository(context).selectedTheme
    // Identical to the light preview except that darkTheme = true forces the dark palette
    // regardless of the device setting.
    AndroidAppTheme(theme = theme, darkTheme = true) {
        SettingsContent(
            snackBarHostState = snackBarHostState,
            selectedLanguage = SettingRepository.languages[CountryOption.EN.value]!!,
            systemLanguage = SettingRepository.languages.values.last(),
            selectedCall = CallOption.SELECTION,
            selectedTheme = ThemeOption.SYSTEM,
            playAnnouncement = true,
            showCallRating = false,
            onCallBtnClick = {  },
            onThemeBtnClick = {  },
            onLanguageBtnClick = {  },
            onPlayAnnouncementSelect = {  },
            onShowCallRatingSelect = {  },
        ) {

        }
    }
}
