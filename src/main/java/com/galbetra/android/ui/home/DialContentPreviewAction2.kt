package com.galbetra.android.ui.home

/**
 * Synthetic class for lambda of DialContentPreview
 */
internal object DialContentPreviewAction2 : () -> Unit {
    /**
     * Does nothing when invoked, and takes no arguments.
     */
    override fun invoke() {
    }
}
