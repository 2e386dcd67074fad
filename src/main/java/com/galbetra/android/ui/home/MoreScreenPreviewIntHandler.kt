package com.galbetra.android.ui.home

/**
 * A stateless singleton that stands in for the amount callback in previews.
 */
internal object MoreScreenPreviewIntHandler : (Int) -> Unit {

    override fun invoke(value: Int) {
        // The preview ignores clicks.
    }
}
