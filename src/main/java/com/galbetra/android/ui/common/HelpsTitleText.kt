/*
 * Renders the helps screen title as one shared composable object for any no-argument text slot,
 * such as an app bar title.
 */
package com.galbetra.android.ui.common

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R

internal object HelpsTitleText : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    // Resolved from resources on each composition, so the title follows the locale.
    Text(stringResource(R.string.title_helps))
  }
}
