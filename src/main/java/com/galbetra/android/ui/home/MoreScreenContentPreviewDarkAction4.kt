/*
 * A no-argument callback object; calling it returns at once, unchanged.
 */
package com.galbetra.android.ui.home

internal object MoreScreenContentPreviewDarkAction4 : () -> Unit {
  public override operator fun invoke() {
  }
}
