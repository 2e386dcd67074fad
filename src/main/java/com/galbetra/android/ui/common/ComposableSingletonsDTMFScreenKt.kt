package com.galbetra.android.ui.common

import androidx.compose.runtime.Composable

object ComposableSingletonsDTMFScreenKt {
  internal val lambda_1: @Composable () -> Unit = ComposableSingletonsDTMFScreenKt1

  internal val lambda_2: @Composable () -> Unit = ComposableSingletonsDTMFScreenKt2

  internal val lambda_3: @Composable () -> Unit = ComposableSingletonsDTMFScreenKt3

  /**
   * Renders the DTMF content with fixed sample text and empty callbacks, so it needs no live
   * state.
   */
  internal val lambda_4: @Composable () -> Unit = {
    DTMFScreenContent("ABCDEFGHIJKLMNOPQRSTUVWXYW",{},{},{})
  }
}
