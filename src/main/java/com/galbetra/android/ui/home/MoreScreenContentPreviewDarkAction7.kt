/*
 * A shared callback object taking no input and producing no effect.
 */
package com.galbetra.android.ui.home

internal object MoreScreenContentPreviewDarkAction7 : () -> Unit {
  public override operator fun invoke() {
  }
}
