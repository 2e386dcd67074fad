/*
 * Flips the shared call-dialog open flag on each call, so calls alternate between shown and
 * hidden.
 */
package com.galbetra.android.ui.common

import androidx.compose.runtime.MutableState

internal class CallDialogToggle(private val openCallDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        openCallDialog.value = !openCallDialog.value
    }
}
