/*
 * Singleton no-argument callback; invoking it does nothing and returns Unit.
 */
package com.galbetra.android.ui.connect

internal object DarkPreviewClickHandler2 : () -> Unit {
    override fun invoke() {}
}
