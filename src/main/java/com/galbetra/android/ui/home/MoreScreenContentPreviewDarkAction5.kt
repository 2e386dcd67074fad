/*
 * A shared callback with an empty body, so invoking it does nothing.
 */
package com.galbetra.android.ui.home

internal object MoreScreenContentPreviewDarkAction5 : () -> Unit {
  public override operator fun invoke() {
  }
}
