/*
 * Singleton String callback that discards every value passed to it.
 */
package com.galbetra.android.ui.connect

internal object PreviewTextHandler1 : (String) -> Unit {
    override fun invoke(@Suppress("UNUSED") p1: String) {}
}
