/*
 * Supplies a zero-argument callback whose invocation does nothing.
 */
package com.galbetra.android.ui.home

internal object DialContentPreviewAction1 : () -> Unit {
    override fun invoke() {
    }
}
