/*
 * Click handler that inverts openSearchViewDelegate on each call, so two calls bring it back to
 * where it started.
 */
package com.galbetra.android.ui.common

import androidx.compose.runtime.MutableState

internal class ColumnSearchToggleAction(
    private val openSearchViewDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() = onClick()
    fun onClick() {
        openSearchViewDelegate.value = openSearchViewDelegate.value.not()
    }
}
