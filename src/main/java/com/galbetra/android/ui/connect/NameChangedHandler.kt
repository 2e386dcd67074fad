package com.galbetra.android.ui.connect

/**
 * Defines the edit name text field change behaviour
 *
 * @property onNameChanged
 */
internal class NameChangedHandler(private val onNameChanged: (String) -> Unit) :
    Function1<String, Unit> {
    /**
     * Forwards every change unfiltered, including the empty string when cleared.
     */
    override fun invoke(name: String) {
        onNameChanged(name)
    }
}
