package com.galbetra.android.ui.common

import androidx.compose.runtime.Composable

// Sample input with no-op callbacks
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class, androidx.compose.ui.unit.ExperimentalUnitApi::class)
internal val DTMFScreenPreviewContent: @Composable () -> Unit = {
  DTMFScreenContent("ABCDEFGHIJKLMNOPQRSTUVWXYW", {  }, {  }, {  })
}
