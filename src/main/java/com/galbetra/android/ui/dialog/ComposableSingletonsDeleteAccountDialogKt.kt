/*
 * Holds reusable composables for the delete-account dialog: confirm and dismiss labels with a
 * RowScope receiver, an empty slot, and a confirmation message, all text drawn from string
 * resources.
 */
package com.galbetra.android.ui.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R

@Suppress("ktlint:standard:function-naming", "unused")
internal object ComposableSingletonsDeleteAccountDialogKt {
  @JvmField
  internal var lambda_1: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(R.string.btn_confirm))
  }

  @JvmField
  internal var lambda_2: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(R.string.btn_dismiss))
  }

  @JvmField
  internal var lambda_3: @Composable () -> Unit = { }

  @JvmField
  internal var lambda_4: @Composable () -> Unit = @Composable {
    Text(text = stringResource(R.string.confirm_delete_account))
  }
}
