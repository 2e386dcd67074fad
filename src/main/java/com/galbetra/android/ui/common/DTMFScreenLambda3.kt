package com.galbetra.android.ui.common

import androidx.compose.runtime.Composable

// Sample input with no-op callbacks
internal val DTMFScreenLambda3: @Composable () -> Unit = {
  DTMFScreenContent("ABCDEFGHIJKLMNOPQRSTUVWXYW", {  }, {  }, {  })
}
