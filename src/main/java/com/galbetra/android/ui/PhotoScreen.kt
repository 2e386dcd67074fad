/*
 * Builds the photo screen: a Material 3 Scaffold with a top app bar and a snackbar host.
 * PhotoScreen takes the caller's back callback and creates a remembered SnackbarHostState. It
 * passes both to PhotoScreenContent, which draws the gallery title, a back icon button wired to
 * that callback, and a snackbar host bound to the given state. The preview renders the same
 * content in AndroidAppTheme with dark mode forced and a back action that does nothing.
 */
package com.galbetra.android.ui

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalInputModeManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalTextInputService
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.galbetra.android.R
import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.shared.db.SettingRepository
import kotlinx.serialization.ExperimentalSerializationApi

/**
 * Photo screen with a top bar and a snackbar host.
 *
 */
@ExperimentalMaterial3Api
@Composable
fun PhotoScreen(goBack: () -> Unit) {
    // remember keeps one SnackbarHostState across recompositions, so snackbars queued on it
    // survive redraws of this screen.
    val snackbarHostState = remember { SnackbarHostState() }
    val configuration = LocalConfiguration.current
    val inputModeManager = LocalInputModeManager.current
    val clipboardManager = LocalClipboardManager.current
    val textInputService = LocalTextInputService.current
    val focusManager = LocalFocusManager.current
    val windowInfo = LocalWindowInfo.current
    val view = LocalView.current
    val viewConfiguration = LocalViewConfiguration.current
    val layoutDirection = LocalLayoutDirection.current
    val orientation = configuration.orientation

    // The state and callback are passed in from here, so the content keeps no state of its own and
    // a preview can supply its own values.
    PhotoScreenContent(
        snackBarHostState = snackbarHostState,
        onBackBtnClick = goBack)
}

/**
 * Content of [PhotoScreen]
 */
@ExperimentalMaterial3Api
@Composable
fun PhotoScreenContent(
    snackBarHostState: SnackbarHostState,
    onBackBtnClick: () -> Unit
) {
    // Scaffold places the top bar above the content and shows snackbars through the host given as
    // snackbarHost.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(text = stringResource(id = R.string.gallery))
                },
                navigationIcon = {
                    IconButton(onClick = onBackBtnClick) {
                        // The content description comes from a string resource so accessibility
                        // services announce the back button, since the arrow drawable has no text.
                        Icon(
                            painter = painterResource(
                                id = R.drawable.ic_baseline_arrow_back_24
                            ),
                            contentDescription = stringResource(R.string.back),
                        )
                    }
                },
                actions = ComposableSingletonsPhotoScreenKt.lambda_5
            )
        },
        snackbarHost = {
            SnackbarHost(hostState = snackBarHostState)
        },
        content = ComposableSingletonsPhotoScreenKt.lambda_8
    )
}

/**
 * Preview function for the Photo Screen.
 */
@ExperimentalMaterial3Api
@ExperimentalSerializationApi
@Preview(
    showBackground = true,
    showSystemUi = true
)
@Composable
fun PhotoScreenContentPreview() {
    // The preview calls the content directly, not PhotoScreen, so it must remember its own host
    // state.
    val snackbarHostState = remember { SnackbarHostState() }

    // The theme value comes from a SettingRepository built on the preview's context, while
    // darkTheme is fixed to true.
    AndroidAppTheme(
        selectedTheme = SettingRepository(LocalContext.current).getSelectedTheme(),
        darkTheme = true,
    ) {
        // An empty lambda makes the back button do nothing when clicked in the preview.
        PhotoScreenContent(
            snackBarHostState = snackbarHostState,
            onBackBtnClick = {}
        )
    }
}
