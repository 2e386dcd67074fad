/*
 * A single no-argument callback instance that returns without doing any work.
 */
package com.galbetra.android.ui.home

internal object MoreScreenContentPreviewAction4 : () -> Unit {
  public override operator fun invoke() {
  }
}
