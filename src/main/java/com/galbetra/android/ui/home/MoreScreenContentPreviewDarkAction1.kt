/*
 * A shared callback that accepts an Int and ignores it entirely.
 */
package com.galbetra.android.ui.home

internal object MoreScreenContentPreviewDarkAction1 : (Int) -> Unit {
  public override operator fun invoke(it: Int) {
  }
}
