/*
 * Holds reusable composables for the contact dialog: one empty slot, a dismiss label, a search
 * icon and a select-contact label, with label text read from string resources so it follows the
 * device locale.
 */
package com.galbetra.android.ui.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsContactDialogKt {
  @JvmField
  internal var lambda_1: @Composable () -> Unit = { }

  @JvmField
  internal var lambda_2: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(R.string.btn_dismiss))
  }

  @JvmField
  internal var lambda_3: @Composable () -> Unit = @Composable {
    // Decorative icon with no content description, tinted from the Material 3 color scheme.
    Icon(
      imageVector = Icons.Outlined.Search,
      contentDescription = null,
      tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
  }

  @JvmField
  internal var lambda_4: @Composable () -> Unit = @Composable {
    Text(text = stringResource(R.string.btn_select_contact))
  }
}
