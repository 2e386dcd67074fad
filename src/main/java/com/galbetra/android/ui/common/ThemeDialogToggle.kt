/*
 * Inverts the theme-dialog open flag on each call, so two calls restore its earlier state.
 */
package com.galbetra.android.ui.common

import androidx.compose.runtime.MutableState

internal class ThemeDialogToggle(private val openThemeDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        openThemeDialog.value = !openThemeDialog.value
    }
}
