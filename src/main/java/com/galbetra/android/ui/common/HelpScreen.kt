/*
 * Shows a web page under a top app bar that has a back button. HelpScreen builds a full address by
 * appending the given path to Config.GALBETRA_API_URL and hands it to HelpContent. HelpContent
 * holds the page state in a remembered WebViewState and draws a WebView that fills the Scaffold's
 * padded content area. Leaving the screen is up to the caller's lambda, which runs when the
 * navigation icon is tapped. The previews pass fixed absolute addresses straight to HelpContent,
 * in light and dark themes taken from SettingRepository.
 */
package com.galbetra.android.ui.common

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.shared.data.Config
import com.galbetra.shared.db.SettingRepository
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewState
import kotlinx.serialization.ExperimentalSerializationApi

@ExperimentalSerializationApi
@ExperimentalMaterial3Api
@Composable
fun HelpScreen(goBack: () -> Unit, url: String) {



    // url is a path relative to Config.GALBETRA_API_URL, joined with one slash. For example, "faq"
    // becomes "<base>/faq", and "/faq" would give a double slash.
    HelpContent("${Config.GALBETRA_API_URL}/$url", goBack)
}


@ExperimentalMaterial3Api
@Composable
fun HelpContent(url: String, onBackBtnClick: () -> Unit) {

    // The state is remembered across recompositions, and WebView reads it to load the page at url
    // and track that page.
    val state = rememberWebViewState(url = url)


    // The top bar carries the help title and the back button.
    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsHelpScreenKt.lambda_1,
                navigationIcon = {
                    IconButton(onClick = { onBackBtnClick() }) {
                        // lambda_2 supplies the icon drawn inside the button, and a tap anywhere
                        // on the button calls onBackBtnClick.
                        ComposableSingletonsHelpScreenKt.lambda_2()
                    }
                }
            )
        }) { innerPadding ->

        WebView(
          state = state,
            modifier =  Modifier.padding(innerPadding).fillMaxSize())
    }

}

@ExperimentalSerializationApi
@ExperimentalMaterial3Api
@Preview("Main light screen", "Theme Relax ✨", showBackground = true)
@Composable
fun HelpContentPreview() {
    AndroidAppTheme(
        selectedTheme = SettingRepository(LocalContext.current).getSelectedTheme()
    ) {
        // The preview gives a full address, so HelpScreen's base-URL join is skipped, and the back
        // handler does nothing.
        HelpContent("https://vendor.example/category/relax", {

        })    }
}

@ExperimentalSerializationApi
@ExperimentalMaterial3Api
@Preview("Main dark screen", "Theme Relax ✨", showBackground = true)
@Composable
fun HelpContentPreviewDark() {
    AndroidAppTheme(
        darkTheme = true,
        selectedTheme = SettingRepository(LocalContext.current).getSelectedTheme()
    ) {
        HelpContent("https://www.vendor-fr.example/meditations-guidees/", {

        })    }
}
