/*
 * Supplies the fixed pieces of the feeds screen. These are a top bar titled with the Feeds
 * navigation label, a progress bar for an animated visibility block, and Accept and Cancel texts
 * scoped to a row, the content shape Material buttons take.
 */
package com.galbetra.android.ui.home

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galbetra.android.HomeBottomNavItems
import com.galbetra.android.R

/**
 * Composable lambdas of the feeds screen, held once so they are not recreated on recomposition.
 */
internal object ComposableSingletonsHomeFeedsScreenKt {
  internal val lambda_1: @Composable () -> Unit = {
    Text(text = HomeBottomNavItems.Feeds.label)
  }

  /**
   * Uses lambda_1 as the title slot. Object properties initialize in declaration order, so
   * lambda_1 must stay declared above this one.
   */
  internal val lambda_2: @Composable () -> Unit = {
    TopAppBar(
      title = lambda_1,
    )
  }

  /**
   * No progress value is passed, so the bar is indeterminate.
   */
  internal val lambda_3: @Composable AnimatedVisibilityScope.() -> Unit = {
    LinearProgressIndicator()
  }

  internal val lambda_4: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.btn_accept))
  }

  internal val lambda_5: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.cancel))
  }
}
