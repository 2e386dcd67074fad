/*
 * Singleton String callback that discards whatever text it is given.
 */
package com.galbetra.android.ui.connect

internal object DarkPreviewTextHandler1 : (String) -> Unit {
    override fun invoke(@Suppress("UNUSED") p1: String) {}
}
