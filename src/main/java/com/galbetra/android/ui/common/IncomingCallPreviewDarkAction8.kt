/*
 * Singleton no-argument callback; calling it has no effect and returns Unit.
 */
package com.galbetra.android.ui.common

internal object IncomingCallPreviewDarkAction8 : Function0<Unit> {
  override fun invoke() {
  }
}
