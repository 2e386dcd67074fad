/*
 * A single callback instance taking no arguments and doing no work.
 */
package com.galbetra.android.ui.home

internal object MoreScreenContentPreviewDarkAction3 : () -> Unit {
  public override operator fun invoke() {
  }
}
