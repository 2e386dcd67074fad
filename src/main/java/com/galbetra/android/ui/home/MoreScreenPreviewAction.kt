package com.galbetra.android.ui.home

/**
 * A stateless singleton that stands in for the row callbacks in previews.
 */
internal object MoreScreenPreviewAction : () -> Unit {

    override fun invoke() {
        // The preview ignores clicks.
    }
}
