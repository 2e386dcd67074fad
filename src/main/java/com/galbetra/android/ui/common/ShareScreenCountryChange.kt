/*
 * Adapts a PhoneViewModel into a Country callback that forwards each chosen country to its
 * onCountryChange.
 */
package com.galbetra.android.ui.common

import com.galbetra.android.viewmodel.PhoneViewModel
import com.galbetra.shared.data.Country
import kotlin.jvm.internal.Lambda

class ShareScreenCountryChange(
    private val phoneViewModel: PhoneViewModel
) : Lambda<Unit>(1), (Country) -> Unit {
    override fun invoke(it: Country) {
        // The country is forwarded unchanged and is not checked first.
        phoneViewModel.onCountryChange(it)
    }
}
