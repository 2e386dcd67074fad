/*
 * Inverts the language-dialog open flag on each call; writing the MutableState makes Compose
 * recompose its readers.
 */
package com.galbetra.android.ui.common

import androidx.compose.runtime.MutableState

internal class LanguageDialogToggle(private val openLanguageDialog: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        openLanguageDialog.value = !openLanguageDialog.value
    }
}
