/*
 * Shared Compose building blocks: a centered rate and phone label, a search bar, two previews of
 * that search bar, and a demo that picks or photographs an image and shows it. SearchView keeps no
 * text of its own. The caller owns the query, passes it in as value and receives every edit
 * through onValueChange. GetContentExample is self-contained: two activity-result launchers write
 * into remembered state, and that state drives which images appear below the buttons.
 */
package com.galbetra.android.ui.common

import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.launch
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import coil.compose.rememberImagePainter
import com.galbetra.android.R
import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.shared.data.RateWithNumber
import com.galbetra.shared.db.SettingRepository
import java.math.RoundingMode
import kotlinx.serialization.ExperimentalSerializationApi

@Composable
fun RatePhoneNumber(item: RateWithNumber) {
    Column(
        modifier = Modifier
            .padding(dimensionResource(id = R.dimen.size_default))
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The rate is shown with exactly four decimals using banker's rounding. For example
        // 0.12345 becomes 0.1234, 0.12355 becomes 0.1236, and 0.5 is padded to 0.5000.
        Text(
            text = "Rate: ${item.rate.setScale(4, RoundingMode.HALF_EVEN)} credits/min",
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = MaterialTheme.typography.labelLarge
        )

        Text(
            text = item.phone,
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = MaterialTheme.typography.labelMedium
        )
    }
}

@ExperimentalComposeUiApi
@Composable
fun SearchView(
    value: String,
    onBackBtnClick: () -> Unit,
    onBtnClick: () -> Unit,
    onValueChange: (String) -> Unit
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    // createRefs is destructured to take its first FocusRequester. remember keeps that same
    // instance across recompositions, so the modifier below and the effect share one object.
    val (focusRequester) = remember { FocusRequester.createRefs() }
    // The Unit key runs this effect once, when SearchView enters composition, so focus is not
    // requested again on later recompositions. It runs after the focusRequester modifier has been
    // attached, which requestFocus requires.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
    TextField(
        value = value,
        onValueChange = onValueChange,
        placeholder = { Text("Search") },
        modifier = Modifier.focusRequester(focusRequester),
        leadingIcon = {
            IconButton(onClick = onBackBtnClick) {
                Icon(
                    Icons.Default.ArrowBack,
                    ""
                )
            }
        },
        singleLine = true,
        maxLines = 1,
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrect = true,
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Search
        ),
        keyboardActions = remember(keyboardController, onBtnClick) {
            KeyboardActions(
                onSearch = {
                    keyboardController?.hide()
                    onBtnClick()
                }
            )
        },
        colors = TextFieldDefaults.textFieldColors(
            textColor = MaterialTheme.colorScheme.onSurface,
            backgroundColor = MaterialTheme.colorScheme.surface,
            focusedIndicatorColor = MaterialTheme.colorScheme.surface,
            unfocusedIndicatorColor = MaterialTheme.colorScheme.surface,
        ),
    )
}

@Preview
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalSerializationApi
@Composable
fun SearchViewPreview() {
    val context = LocalContext.current
    // The repository is built straight from the preview's context, and its selectedTheme decides
    // the theme shown.
    val settingRepository = SettingRepository(context)
    AndroidAppTheme(settingRepository.selectedTheme) {
        SearchView("123", {},  {},{})
    }
}

@Preview
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalSerializationApi
@Composable
fun SearchViewPreviewDark() {
    val context = LocalContext.current
    val settingRepository = SettingRepository(context)
    // Differs from the light preview only by the extra true argument passed to AndroidAppTheme.
    AndroidAppTheme(settingRepository.selectedTheme, true) {
        SearchView("123", {}, {}, {})
    }
}


@Composable
fun GetContentExample() {
    val imageUri = remember { mutableStateOf<Uri?>(null) }
    // GetContent delivers the chosen Uri, or null when the user backs out. A null result clears
    // any image picked earlier.
    val imagePickLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) {
        imageUri.value = it
    }

    val imageBitmap = remember { mutableStateOf<Bitmap?>(null) }
    // TakePicturePreview delivers a Bitmap from the camera, or null if cancelled, which hides the
    // previous photo.
    val imageTakeLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicturePreview()
    ) {
        imageBitmap.value = it
    }

    Column(horizontalAlignment = Alignment.Start) {
        Button( onClick = {
            imagePickLauncher.launch("image/*")
        }) {
            Text(text = "Pick Image")
        }
        Button( onClick = {
            imageTakeLauncher.launch()
        }) {
            Text(text = "Take Image")
        }
        // Coil's painter loads the picked Uri asynchronously. Both this image and the photo below
        // can be visible at the same time, since each depends on its own state.
        imageUri.value?.let {
            Image(
                painter = rememberImagePainter(
                    data = imageUri.value
                ),
                contentDescription = "My Image"
            )
        }
        imageBitmap.value?.let {
            Image(
                bitmap = it.asImageBitmap(),
                contentDescription = null
            )
        }
    }

}
