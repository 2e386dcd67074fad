/*
 * A shared no-argument callback object; calling it has no effect whatsoever.
 */
package com.galbetra.android.ui.home

internal object MoreScreenContentPreviewAction3 : () -> Unit {
  public override operator fun invoke() {
  }
}
