/*
 * Singleton String callback that accepts any text and does nothing.
 */
package com.galbetra.android.ui.connect

internal object DarkPreviewTextHandler3 : (String) -> Unit {
    override fun invoke(@Suppress("UNUSED") p1: String) {}
}
