/*
 * Holds four composable lambdas in one object: a title read from string resources, a back-arrow
 * icon, and two identical help-content calls aimed at the privacy-policy path under the configured
 * API base URL.
 */
package com.galbetra.android.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R
import com.galbetra.shared.data.Config

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
object ComposableSingletonsHelpScreenKt {
  internal val lambda_1: @Composable () -> Unit = {
    Text(stringResource(R.string.title_help))
  }

  /**
   * The content description is null, so accessibility services get no label for this icon.
   */
  internal val lambda_2: @Composable () -> Unit = {
    Icon(Icons.Outlined.ArrowBack, contentDescription=null)
  }

  internal val lambda_3: @Composable () -> Unit = {
    HelpContent(Config.GALBETRA_API_URL +"/privacy-policy",{})
  }

  internal val lambda_4: @Composable () -> Unit = {
    HelpContent(Config.GALBETRA_API_URL +"/privacy-policy",{})
  }
}
