/*
 * A shared empty callback; invoking it reads and writes no state.
 */
package com.galbetra.android.ui.home

internal object MoreScreenContentPreviewAction9 : () -> Unit {
  public override operator fun invoke() {
  }
}
