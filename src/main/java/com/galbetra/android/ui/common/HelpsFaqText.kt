/*
 * Renders the FAQ label as a shared no-argument composable object for slots that take fixed text
 * content.
 */
package com.galbetra.android.ui.common

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R

internal object HelpsFaqText : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    // One shared instance renders the FAQ label wherever this slot is used.
    Text(stringResource(R.string.faq))
  }
}
