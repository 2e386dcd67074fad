/*
 * A no-argument callback singleton that performs no action when called.
 */
package com.galbetra.android.ui.home

internal object MoreScreenContentPreviewDarkAction6 : () -> Unit {
  public override operator fun invoke() {
  }
}
