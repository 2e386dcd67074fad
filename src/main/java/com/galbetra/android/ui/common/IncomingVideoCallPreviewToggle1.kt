/*
 * Singleton Boolean callback that ignores checked and does nothing when invoked.
 */
package com.galbetra.android.ui.common

internal object IncomingVideoCallPreviewToggle1 : Function1<Boolean, Unit> {
  override fun invoke(checked: Boolean) {
  }
}
