/*
 * Shows a help screen for a signed-in user with links to the terms, privacy policy and FAQ pages,
 * an account deletion button, the app version and the profile id. HelpsScreen reads the auth state
 * from ProfileViewModel and sends the user to login when they are not signed in. Otherwise it asks
 * the view model to load the profile and draws the stateless HelpsContent, passing it callbacks.
 * Deleting takes two steps: the red button only sets a local flag, which shows
 * DeleteAccountDialog, and confirming the dialog calls remove with the profile's phone. The
 * previews render HelpsContent with a null profile inside the app theme.
 */
package com.galbetra.android.ui.common

import android.content.res.Configuration

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ListItem
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Contacts
import androidx.compose.material.icons.filled.Help
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview

import com.galbetra.android.R
import com.galbetra.android.ui.dialog.DeleteAccountDialog
import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.android.viewmodel.ProfileViewModel
import com.galbetra.shared.getAppVersionName
import com.galbetra.shared.data.Profile
import com.galbetra.shared.db.SettingRepository

import kotlinx.serialization.ExperimentalSerializationApi

/**
 * Turns row clicks into goHelp calls, each with a fixed slug; goLogin and goBack are left to the
 * caller's navigation.
 */
@ExperimentalMaterial3Api
@ExperimentalMaterialApi
@ExperimentalSerializationApi
@Composable
fun HelpsScreen(profileViewModel: ProfileViewModel, goLogin: () -> Unit, goBack: () -> Unit, goHelp: (String) -> Unit) {
    val auth = profileViewModel.auth.collectAsState()
    // Counts as signed in only when auth is non-null and isLogout is false, so a null auth value
    // also counts as logged out and triggers goLogin.
    val isLoggedIn = auth.value?.isLogout?.not() ?: false
    val profileUpdate = profileViewModel.profileUpdate
    // The deletion flag is local to this composition; remember keeps it across recompositions, and
    // only the dialog's dismiss resets it.
    val isDeletingAccount = remember { mutableStateOf(false) }
    // Keyed on isLoggedIn, so the effect runs again only when the signed-in state flips. For
    // example, auth moving to isLogout = true relaunches the effect and calls goLogin.
    LaunchedEffect(isLoggedIn) {
        if (!isLoggedIn) {
            goLogin()
        } else {
            // Loads the profile that the id line and the delete confirmation read.
            profileViewModel.initProfile()
        }
    }
    // While signed out no content is drawn, so the screen stays empty until the login navigation
    // takes over.
    if (isLoggedIn) {
        // Stays null until initProfile has filled profileUpdate; HelpsContent copes with that
        // case.
        val profile = profileUpdate.value
        HelpsContent(
            profile = profile,
            onTermBtnClick = {
                goHelp("terms-of-services")
            },
            onPrivacyBtnClick = {
                goHelp("privacy-policy")
            },
            onFaqBtnClick = {
                goHelp("faq")
            },
            onDeleteBtnClick = {
                isDeletingAccount.value = true
            },
            onBackBtnClick = goBack
        )
    }
    // Sits outside the isLoggedIn check, so the dialog depends only on the flag set by the delete
    // button.
    AnimatedVisibility(isDeletingAccount.value) {
        // Confirming removes the account by phone only when a profile is loaded; with a null
        // profile the confirm click does nothing.
        DeleteAccountDialog(
            onDismissClick = { isDeletingAccount.value = false },
            onItemClick = {
                profileUpdate.value?.let { user ->
                    profileViewModel.remove(user.phone)
                }
            }
        )
    }
}

/**
 * Holds no state beyond the scroll position, and it draws from its parameters. The default
 * rememberScrollState lets callers pass in their own ScrollState to control or restore scrolling.
 */
@ExperimentalMaterial3Api
@ExperimentalMaterialApi
@Composable
fun HelpsContent(
    state: ScrollState = rememberScrollState(),
    profile: Profile?,
    onTermBtnClick: () -> Unit,
    onPrivacyBtnClick: () -> Unit,
    onFaqBtnClick: () -> Unit,
    onDeleteBtnClick: () -> Unit,
    onBackBtnClick: () -> Unit
) {
    val context = LocalContext.current
    // The innerPadding from Scaffold goes on the Column so that the scrolling list begins below
    // the top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { HelpsTitleText() },
                navigationIcon = {
                    IconButton(onClick = { onBackBtnClick() }) {
                        // A null contentDescription gives the close icon no accessibility label.
                        Icon(
                            imageVector = Icons.Filled.Close,
                            contentDescription = null
                        )
                    }
                }
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .verticalScroll(state)
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Each row sets clickable on its full width, so a tap anywhere on the row fires its
            // callback.
            ListItem(
                modifier = Modifier.fillMaxWidth().clickable {
                    onTermBtnClick()
                },
                trailing = {
                    Icon(
                        Icons.Filled.Contacts,
                        contentDescription = "Localized description"
                    )
                },
                text = { Text("Terms Of Services") }
            )
            Divider()
            ListItem(
                modifier = Modifier.fillMaxWidth().clickable {
                    onPrivacyBtnClick()
                },
                trailing = {
                    Icon(
                        Icons.Filled.PrivacyTip,
                        contentDescription = "Localized description"
                    )
                },
                text = { Text("Privacy Policy") }
            )
            Divider()
            ListItem(
                modifier = Modifier.fillMaxWidth().clickable {
                    onFaqBtnClick()
                },
                trailing = {
                    Icon(
                        Icons.Filled.Help,
                        contentDescription = "Localized description"
                    )
                },
                text = { HelpsFaqText() }
            )
            Divider()
            // Small dimension-resource gaps separate the button and the two text lines below it.
            Spacer(modifier = Modifier.height(height = dimensionResource(id = R.dimen.size_small)))

            // The container color is forced to red. The button passes its RowScope to
            // DeleteAccountButtonText.
            Button(
                modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.size_default)),
                onClick = onDeleteBtnClick,
                colors = ButtonDefaults.buttonColors(containerColor = Color.Red)
            ) { DeleteAccountButtonText(this) }
            Spacer(modifier = Modifier.height(height = dimensionResource(id = R.dimen.size_small)))
            // getString places getAppVersionName into the app_version resource, and the
            // String.format around it adds no arguments.
            Text(
                text = String.format(context.resources.getString(R.string.app_version, getAppVersionName())),
                modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.size_default)),
                style = MaterialTheme.typography.labelSmall
            )
            Spacer(modifier = Modifier.height(height = dimensionResource(id = R.dimen.size_small)))
            // On a null profile, Kotlin's nullable toString gives the literal text "null". Long
            // ids are cut to one ellipsized line.
            Text(
                text = profile?.id.toString(),
                modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.size_default)),
                style = MaterialTheme.typography.labelSmall,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

/**
 * Draws the light and dark variants through uiMode, with the theme chosen by SettingRepository's
 * selectedTheme.
 */
@ExperimentalMaterial3Api
@ExperimentalMaterialApi
@ExperimentalSerializationApi
@Preview(name = "LightMode")
@Preview(name = "DarkMode", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
fun HelpsContentPreview() {
    // Each composition builds the SettingRepository from the preview's LocalContext.
    AndroidAppTheme(SettingRepository(LocalContext.current).selectedTheme) {
        HelpsContent(
            profile = null,
            onTermBtnClick = {},
            onPrivacyBtnClick = {},
            onFaqBtnClick = {},
            onDeleteBtnClick = {},
            onBackBtnClick = {}
        )
    }
}

/**
 * Groups both variants under "StatusBar" and passes darkTheme = true to AndroidAppTheme on top of
 * the uiMode setting.
 */
@ExperimentalMaterial3Api
@ExperimentalMaterialApi
@ExperimentalSerializationApi
@Composable
@Preview(name = "LightMode", group = "StatusBar")
@Preview(name = "DarkMode", group = "StatusBar", uiMode = Configuration.UI_MODE_NIGHT_YES)
fun HelpsContentPreviewPreview() {
    AndroidAppTheme(SettingRepository(LocalContext.current).selectedTheme, darkTheme = true) {
        HelpsContent(
            profile = null,
            onTermBtnClick = {},
            onPrivacyBtnClick = {},
            onFaqBtnClick = {},
            onDeleteBtnClick = {},
            onBackBtnClick = {}
        )
    }
}
