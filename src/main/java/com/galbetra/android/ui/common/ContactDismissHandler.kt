/*
 * No-argument callback that calls the given button handler with false on each invocation.
 */
package com.galbetra.android.ui.common

class ContactDismissHandler(private val onContactBtnClick: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        onContactBtnClick(false)
    }
}
