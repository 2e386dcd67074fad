/*
 * Renders the delete-account label as one shared object that fits RowScope content slots such as a
 * button's.
 */
package com.galbetra.android.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R

/**
 * Takes a RowScope receiver to fill row-scoped content slots; the scope itself goes unused.
 */
internal object DeleteAccountButtonText : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(scope: RowScope) {
    // The label is looked up on each composition, so it follows the locale.
    Text(stringResource(R.string.btn_delete_account))
  }
}
