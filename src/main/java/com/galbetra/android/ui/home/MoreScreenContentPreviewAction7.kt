/*
 * A shared callback object; each call returns immediately with no effect.
 */
package com.galbetra.android.ui.home

internal object MoreScreenContentPreviewAction7 : () -> Unit {
  public override operator fun invoke() {
  }
}
