/*
 * A shared no-argument callback object whose invocation does nothing at all.
 */
package com.galbetra.android.ui.home

internal object MoreScreenContentPreviewAction2 : () -> Unit {
  public override operator fun invoke() {
  }
}
