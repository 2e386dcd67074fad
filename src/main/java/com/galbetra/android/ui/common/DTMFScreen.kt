/*
 * Shows an in-call keypad for sending DTMF tones. DTMFScreen holds the typed characters and
 * connects key presses and hang-up to the current call. DTMFScreenContent only lays out the
 * characters, the keypad and the hang-up button from the values and callbacks it is given. Each
 * key press flows from KeypadBodyComponent through onItemBtnClick, which appends to the buffer and
 * sends that one character to the call. Hang-up ends the call before navigating back, and the two
 * previews render DTMFScreen inside the app theme.
 */
package com.galbetra.android.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.outlined.CallEnd
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.ExperimentalUnitApi
import androidx.compose.ui.unit.sp
import com.galbetra.android.App
import com.galbetra.android.R
import com.galbetra.android.ui.home.KeypadBodyComponent
import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.shared.db.SettingRepository
import kotlinx.serialization.ExperimentalSerializationApi

@ExperimentalMaterial3Api
@ExperimentalUnitApi
@ExperimentalSerializationApi
@Composable
fun DTMFScreen(goBack: () -> Unit) {
    // currentCall.value is read inside the click lambdas, so it is checked at the moment of each
    // press; when it is null, both actions skip the call.
    val currentCall = App.instance.call
    // Holds every key pressed since this screen entered the composition, not the dialled number;
    // remember discards it when the composable leaves the composition.
    val buffer = remember { mutableStateOf("") }
    // Keyed on buffer and currentCall, so the same lambda instance is reused across
    // recompositions. Pressing 1, 2 and # shows "12#" and sends "1", "2" and "#" as three separate
    // tones.
    val onItemBtnClick: (Char) -> Unit = remember(buffer, currentCall) {
        { c: Char ->
            buffer.value += c
            // The append comes before the null-safe send, so the display still grows when there is
            // no call.
            currentCall.value?.sendDTMF(c.toString())
        }
    }
    val onHangupBtnClick = remember(currentCall, goBack) {
        {
            // goBack runs whether or not there was a call to hang up.
            currentCall.value?.hangup()
            goBack()
        }
    }
    // Only the buffer's current string is passed down, so reading buffer.value here makes
    // DTMFScreen recompose on each key press.
    DTMFScreenContent(buffer.value, goBack, onItemBtnClick, onHangupBtnClick)
}

@ExperimentalMaterial3Api
@ExperimentalUnitApi
@Composable
fun DTMFScreenContent(
    value: String,
    onBackBtnClick: () -> Unit,
    onItemBtnClick: (Char) -> Unit,
    onHangupBtnClick: () -> Unit
) {
    val snackBarHostState = remember { SnackbarHostState() }
    val scrollState = rememberScrollState()

    val roundedCornerShape = RoundedCornerShape(dimensionResource(id = R.dimen.size_default))
    val padding = dimensionResource(id = R.dimen.size_default)

    // Clips to the rounded shape first, so the translucent gray and any background chained after
    // it, such as the hang-up button's red, stay inside the rounded corners.
    val modifierClipped = Modifier
        .clip(roundedCornerShape)
        .background(Color.LightGray.copy(alpha = 0.6f))

    val modifierPadded = Modifier.padding(padding)

    // Arrangement.Bottom pushes the characters, keypad and hang-up row to the bottom of the
    // scrollable column. The characters stay on one unwrapped line, and a long sequence is cut off
    // with an ellipsis instead of growing the layout.
    Scaffold(
        topBar = { TopAppBar(title = { Text(text = "DTMF") },
            navigationIcon = {
                IconButton(onClick = onBackBtnClick, content = ComposableSingletonsDTMFScreenKt.lambda_2)
            })},
        snackbarHost = {
            SnackbarHost(snackBarHostState)
        },
        content = {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(it)
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.Bottom) {
                // Number
                Text(
                    text = value,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(dimensionResource(id = R.dimen.size_default)),
                    textAlign = TextAlign.Center,
                    letterSpacing = 4.sp,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = MaterialTheme.typography.headlineMedium,
                )

                // Keypad
                KeypadBodyComponent(onItemBtnClick)


                // Actions buttons
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            vertical = dimensionResource(id = R.dimen.size_default)
                        ),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // Hangup
                    IconButton(
                        modifier = modifierClipped
                            .background(color = Color.Red), onClick = onHangupBtnClick) {
                        // modifierPadded puts default-size padding around the icon, which sets how
                        // large the red clipped button area appears.
                        Icon(
                            imageVector = Icons.Outlined.CallEnd,
                            contentDescription = null,
                            modifier = modifierPadded,
                            tint = Color.White
                        )
                    }
                }
                // Leaves large spacing under the hang-up row at the end of the bottom-arranged
                // column.
                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.size_large)))
            }
        }
    )
}

@ExperimentalMaterial3Api
@ExperimentalUnitApi
@ExperimentalSerializationApi
@Preview
@Composable
fun DtmfScreenPreview() {
    // The repository is built from the preview's context only to read the selected theme;
    // DTMFScreen gets a no-op goBack, so hang-up in the preview does not navigate.
    val settingRepository = SettingRepository(LocalContext.current)
    AndroidAppTheme(settingRepository.selectedTheme) {
        DTMFScreen({})
    }
}

@ExperimentalMaterial3Api
@ExperimentalUnitApi
@ExperimentalSerializationApi
@Preview
@Composable
fun DtmfScreenPreviewDark() {
    val settingRepository = SettingRepository(LocalContext.current)
    // Same as the first preview, except true is passed as the theme's second argument.
    AndroidAppTheme(settingRepository.selectedTheme, true) {
        DTMFScreen({})
    }
}
