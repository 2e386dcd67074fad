/*
 * A shared callback taking no arguments; invoking it changes no state.
 */
package com.galbetra.android.ui.home

internal object MoreScreenContentPreviewAction5 : () -> Unit {
  public override operator fun invoke() {
  }
}
