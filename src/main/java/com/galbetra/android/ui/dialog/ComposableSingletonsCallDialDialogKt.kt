/*
 * Holds reusable composables for the call dialog: three empty slots that draw nothing, then
 * phone-call and video-call labels taken from string resources.
 */
package com.galbetra.android.ui.dialog

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsCallDialDialogKt {
  @JvmField
  internal var lambda_1: @Composable () -> Unit = { }

  @JvmField
  internal var lambda_2: @Composable () -> Unit = { }

  @JvmField
  internal var lambda_3: @Composable () -> Unit = { }

  @JvmField
  internal var lambda_4: @Composable () -> Unit = @Composable {
    Text(text = stringResource(R.string.btn_phone_call))
  }

  @JvmField
  internal var lambda_5: @Composable () -> Unit = @Composable {
    Text(text = stringResource(R.string.btn_video_call))
  }
}
