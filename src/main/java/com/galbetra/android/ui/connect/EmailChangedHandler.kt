package com.galbetra.android.ui.connect

/**
 * Defines the edit email text field change behaviour
 *
 * @property onEmailChanged
 */
internal class EmailChangedHandler(private val onEmailChanged: (String) -> Unit) :
    Function1<String, Unit> {
    /**
     * Passes each edit through unchanged; no trimming or validation happens here.
     */
    override fun invoke(email: String) {
        onEmailChanged(email)
    }
}
