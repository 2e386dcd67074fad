/*
 * Holds reusable composables for the country dialog: an empty slot, a dismiss label, a search
 * icon, a select-country label, and a scaffold whose body is lambda_5, a list of all countries.
 */
package com.galbetra.android.ui.dialog

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R
import com.galbetra.android.utils.CountryUtil

@Suppress("ktlint:standard:function-naming")
@OptIn(androidx.compose.material.ExperimentalMaterialApi::class)
internal object ComposableSingletonsCountryDialogKt {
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
    Text(text = stringResource(R.string.btn_select_country))
  }

  @JvmField
  internal var lambda_5: @Composable (PaddingValues) -> Unit =
    @Composable { bodyPadding: PaddingValues ->
      CountryList(items = CountryUtil.list, onItemSelect = { })
    }

  @JvmField
  internal var lambda_6: @Composable () -> Unit = @Composable {
    Scaffold(
      content = lambda_5,
    )
  }
}
