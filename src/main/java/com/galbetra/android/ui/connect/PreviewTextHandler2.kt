/*
 * Singleton String callback; invoking it with text has no effect.
 */
package com.galbetra.android.ui.connect

internal object PreviewTextHandler2 : (String) -> Unit {
    override fun invoke(@Suppress("UNUSED") p1: String) {}
}
