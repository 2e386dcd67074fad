/*
 * Wraps a no-argument callback and calls it on each invocation.
 */
package com.galbetra.android.ui.common

private class ProfileUpdateClick(
    private val onBtnClick: () -> Unit,
) : () -> Unit {
    override fun invoke() = onBtnClick()
}
