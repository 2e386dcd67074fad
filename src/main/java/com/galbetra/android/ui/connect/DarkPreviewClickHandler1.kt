/*
 * Singleton no-argument callback whose invocation has no effect at all.
 */
package com.galbetra.android.ui.connect

internal object DarkPreviewClickHandler1 : () -> Unit {
    override fun invoke() {}
}
