/*
 * A no-argument callback singleton whose invocation has no side effects.
 */
package com.galbetra.android.ui.home

internal object MoreScreenContentPreviewDarkAction10 : () -> Unit {
  public override operator fun invoke() {
  }
}
