/*
 * Forwards each new name string unchanged to the wrapped change callback.
 */
package com.galbetra.android.ui.common

private class ProfileNameChange(
    private val onNameChanged: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(it: String) = onNameChanged(it)
}
