/*
 * A singleton composable whose invoke renders HelpsContent with sample data.
 */
package com.galbetra.android.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galbetra.android.utils.profileItem

@OptIn(androidx.compose.material.ExperimentalMaterialApi::class, androidx.compose.material3.ExperimentalMaterial3Api::class)
internal object ComposableSingletonsHelpsScreenKt2 : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    // rememberScrollState keeps the scroll position across recompositions, and all five callbacks
    // are empty, so their actions do nothing.
    HelpsContent(androidx.compose.foundation.rememberScrollState(), profileItem,{},{},{},{},{})
  }
}
