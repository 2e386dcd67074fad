/*
 * A no-argument callback instance that performs nothing when it is invoked.
 */
package com.galbetra.android.ui.home

internal object MoreScreenContentPreviewAction8 : () -> Unit {
  public override operator fun invoke() {
  }
}
