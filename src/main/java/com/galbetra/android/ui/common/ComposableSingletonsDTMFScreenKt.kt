/*
 * Keeps four composable lambdas in one object, initialised once; the last one renders sample
 * content inline.
 */
package com.galbetra.android.ui.common

import androidx.compose.runtime.Composable

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class, androidx.compose.ui.unit.ExperimentalUnitApi::class)
object ComposableSingletonsDTMFScreenKt {
  internal val lambda_1: @Composable () -> Unit = DTMFScreenEmptyContent

  internal val lambda_2: @Composable () -> Unit = DTMFScreenBackIcon

  internal val lambda_3: @Composable () -> Unit = DTMFScreenPreviewContent

  /**
   * All three callbacks are empty lambdas, so they do nothing when called.
   */
  internal val lambda_4: @Composable () -> Unit = {
    DTMFScreenContent("ABCDEFGHIJKLMNOPQRSTUVWXYW",{},{},{})
  }
}
