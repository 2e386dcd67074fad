/*
 * Forwards each new email string unchanged to the wrapped change callback.
 */
package com.galbetra.android.ui.common

private class ProfileEmailChange(
    private val onEmailChanged: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(it: String) = onEmailChanged(it)
}
