package com.galbetra.android.ui.home

/**
 * Synthetic class for lambda of DialContentPreviewDark
 */
internal object DialContentPreviewDarkAction2 : () -> Unit {
    /**
     * Does nothing when invoked, and takes no arguments.
     */
    override fun invoke() {
    }
}
