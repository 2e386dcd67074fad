/*
 * A no-argument callback singleton whose invoke body is deliberately left empty.
 */
package com.galbetra.android.ui.home

internal object MoreScreenContentPreviewAction6 : () -> Unit {
  public override operator fun invoke() {
  }
}
