/*
 * Adapts a PhoneViewModel into a Contact callback that forwards each received contact to its
 * onContactChange.
 */
package com.galbetra.android.ui.common

import com.galbetra.android.viewmodel.PhoneViewModel
import com.galbetra.shared.data.Contact
import kotlin.jvm.internal.Lambda

class ShareScreenContactChange(
    private val phoneViewModel: PhoneViewModel
) : Lambda<Unit>(1), (Contact) -> Unit {
    override fun invoke(it: Contact) {
        // The contact is passed through as received, with no filtering.
        phoneViewModel.onContactChange(it)
    }
}
