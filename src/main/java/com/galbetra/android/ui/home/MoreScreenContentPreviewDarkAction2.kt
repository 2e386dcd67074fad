/*
 * A shared no-argument callback that does nothing each time it is called.
 */
package com.galbetra.android.ui.home

internal object MoreScreenContentPreviewDarkAction2 : () -> Unit {
  public override operator fun invoke() {
  }
}
