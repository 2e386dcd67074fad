/*
 * Defines the parts of a profile photo screen as stored composable lambdas: a title, a back arrow
 * icon, edit and delete text buttons, and a content body. The short label lambdas are passed as
 * button content inside lambda_5 and lambda_8. The body lets the user pick an image or take a
 * preview photo. It keeps one remembered state per launcher, so a picked image and a taken photo
 * can both appear, the picked one first.
 */
package com.galbetra.android.ui

import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.launch
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import coil.compose.rememberImagePainter
import com.galbetra.android.R

// Composable lambdas of the photo screen, held once so they are not recreated on recomposition.
object ComposableSingletonsPhotoScreenKt {
  /**
   * The title text is read from string resources, so it follows the device locale.
   */
  internal var lambda_1: @Composable () -> Unit = composableLambdaInstance(
      2094418711, false,
      @Composable {
        Text(text = stringResource(R.string.title_profile_photo))
      }
  ) as (@Composable () -> Unit)

  internal var lambda_2: @Composable () -> Unit = composableLambdaInstance(
      -12517451, false,
      @Composable {
        // A null content description means accessibility services do not announce the icon.
        Icon(imageVector = Icons.Outlined.ArrowBack, contentDescription = null)
      }
  ) as (@Composable () -> Unit)

  internal var lambda_3: @Composable RowScope.() -> Unit =
      {
        Text(text = "Edit")
      }

  internal var lambda_4: @Composable RowScope.() -> Unit =
      {
        Text(text = "Delete", color = Color.Red)
      }

  /**
   * Two text buttons side by side, with lambda_3 and lambda_4 as their labels.
   */
  internal var lambda_5: @Composable RowScope.() -> Unit =
      {
        TextButton(onClick = { }, content = lambda_3)
        TextButton(onClick = { }, content = lambda_4)
      }

  internal var lambda_6: @Composable RowScope.() -> Unit =
      {
        Text(text = "Pick")
      }

  internal var lambda_7: @Composable RowScope.() -> Unit =
      {
        Text(text = "Take")
      }

  /**
   * Receives the padding supplied by the enclosing layout and applies it to the column, so the
   * content is not drawn under surrounding bars.
   */
  internal var lambda_8: @Composable (PaddingValues) -> Unit =
      { innerPadding: PaddingValues ->
        var imageUri by remember { mutableStateOf<Uri?>(null) }
        val imagePickLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) {
          // GetContent returns null when the user cancels, which also clears any previously picked
          // image.
          imageUri = it
        }
        var imageBitmap by remember { mutableStateOf<Bitmap?>(null) }
        val imageTakeLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) {
          // TakePicturePreview returns a small in-memory bitmap rather than a file, or null on
          // cancel.
          imageBitmap = it
        }
        Column(Modifier.padding(innerPadding), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
          Button(onClick = { imagePickLauncher.launch("image/*") }, content = lambda_6)
          Button(onClick = { imageTakeLauncher.launch() }, content = lambda_7)
          imageUri?.let {
            // The Coil painter loads the Uri asynchronously, so the image can appear after the
            // first frame.
            Image(painter = rememberImagePainter(data = it), contentDescription = "My Image")
          }
          imageBitmap?.let {
            // asImageBitmap wraps the Android Bitmap so Compose can draw it.
            Image(bitmap = it.asImageBitmap(), contentDescription = null)
          }
        }
      }
}
