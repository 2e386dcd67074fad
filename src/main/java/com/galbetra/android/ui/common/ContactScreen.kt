/*
 * Renders the contact screen by placing the content block lambda_6 inside a Scaffold and passing
 * it the Scaffold's inner padding. It also offers two previews, light and dark. Both previews wrap
 * the screen in AndroidAppTheme, with the selected theme read from a SettingRepository built on
 * the current context.
 */
package com.galbetra.android.ui.common

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.shared.db.SettingRepository
import kotlinx.serialization.ExperimentalSerializationApi

/**
 * Shows the contact header and card (lambda_6) inside a Scaffold. The opt-in annotations are
 * repeated here because the previews below call this function.
 */
@ExperimentalSerializationApi
@ExperimentalMaterial3Api
@Composable
fun ContactScreen() {

    // No bars or other slots are set, so innerPadding is passed straight to lambda_6, which can
    // use it to offset its content.
    Scaffold(

    ) { innerPadding ->
ComposableSingletonsContactScreenKt.lambda_6(innerPadding)

    }
}

@ExperimentalSerializationApi
@ExperimentalMaterial3Api
@Preview("Main light screen", "Theme Relax ✨", showBackground = true)
@Composable
fun ContactScreenContentPreview() {
    AndroidAppTheme(
        selectedTheme = SettingRepository(LocalContext.current).getSelectedTheme()
    ) {
        ContactScreen()
    }
}

@ExperimentalSerializationApi
@ExperimentalMaterial3Api
@Preview("Main dark screen", "Theme Relax ✨", showBackground = true)
@Composable
fun ContactScreenContentPreviewDark() {
    AndroidAppTheme(
        darkTheme = true,
        selectedTheme = SettingRepository(LocalContext.current).getSelectedTheme()
    ) {
        // Same as the light preview, except that darkTheme = true forces the dark palette.
        ContactScreen()
    }
}
