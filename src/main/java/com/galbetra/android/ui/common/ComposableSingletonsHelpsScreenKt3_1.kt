package com.galbetra.android.ui.common

/**
 * A single object, so every caller shares one instance instead of allocating a new lambda.
 */
internal object ComposableSingletonsHelpsScreenKt3_1 : () -> Unit {
  // No-op callback used by the preview
  override fun invoke() {

  }
}
