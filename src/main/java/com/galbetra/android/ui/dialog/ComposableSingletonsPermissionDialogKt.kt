/*
 * Holds two button labels and an empty slot for the permission dialog.
 */
package com.galbetra.android.ui.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsPermissionDialogKt {
  @JvmField
  internal var lambda_1: @Composable RowScope.() -> Unit = @Composable {
    // These labels are fixed English literals, not string resources, so they stay the same in
    // every locale.
    Text(text = "Continue")
  }

  @JvmField
  internal var lambda_2: @Composable RowScope.() -> Unit = @Composable {
    Text(text = "Not Now")
  }

  @JvmField
  internal var lambda_3: @Composable () -> Unit = { }
}
