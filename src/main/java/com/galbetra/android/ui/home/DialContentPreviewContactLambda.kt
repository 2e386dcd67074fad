package com.galbetra.android.ui.home

import com.galbetra.shared.data.Contact

/**
 * Synthetic class for lambda of DialContentPreview
 */
internal object DialContentPreviewContactLambda : (Contact) -> Unit {
    /**
     * Ignores the given contact, so invoking it has no effect.
     */
    override fun invoke(contact: Contact) {
    }
}
