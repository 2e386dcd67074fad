/*
 * Function object that forwards each contact it is called with to the view model's contact-change
 * method.
 */
package com.galbetra.android.ui.common

import com.galbetra.android.viewmodel.PhoneViewModel
import com.galbetra.shared.data.Contact

class ContactChangeHandler(private val phoneViewModel: PhoneViewModel) : (Contact) -> Unit {

    override fun invoke(contact: Contact) {
        phoneViewModel.onContactChange(contact)

    }
}
