/*
 * A shared empty callback; every invocation leaves all state untouched.
 */
package com.galbetra.android.ui.home

internal object MoreScreenContentPreviewDarkAction9 : () -> Unit {
  public override operator fun invoke() {
  }
}
