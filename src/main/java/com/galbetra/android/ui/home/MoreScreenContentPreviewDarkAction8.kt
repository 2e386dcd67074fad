/*
 * A no-argument callback instance whose invoke returns without any work.
 */
package com.galbetra.android.ui.home

internal object MoreScreenContentPreviewDarkAction8 : () -> Unit {
  public override operator fun invoke() {
  }
}
