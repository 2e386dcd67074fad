/*
 * Singleton callback that accepts a Boolean and ignores it entirely.
 */
package com.galbetra.android.ui.connect

internal object DarkPreviewBoolHandler : (Boolean) -> Unit {
    override fun invoke(@Suppress("UNUSED") p1: Boolean) {}
}
