/*
 * Click handler that inverts the shared search-open flag on each call, turning true into false and
 * false into true.
 */
package com.galbetra.android.ui.common

import androidx.compose.runtime.MutableState

internal class ToggleSearchViewAction(
    private val openSearchViewDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() = onClick()
    fun onClick() {
        openSearchViewDelegate.value = openSearchViewDelegate.value.not()
    }
}
