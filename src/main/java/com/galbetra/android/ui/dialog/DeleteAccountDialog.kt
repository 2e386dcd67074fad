/*
 * Shows a two-button alert dialog and reports the user's choice to the caller through two
 * callbacks, one for confirming and one for cancelling.
 */
package com.galbetra.android.ui.dialog

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * The dialog never hides itself, so the caller must stop composing it after either callback fires.
 */
@Composable
fun DeleteAccountDialog(onDismissClick:()->Unit, onItemClick:()->Unit) {

    val state = rememberLazyListState()
    // Back press, tapping outside and the dismiss button all call onDismissClick, giving the
    // caller a single cancel path; only the confirm button calls onItemClick.
    AlertDialog(
        onDismissRequest = { onDismissClick() },
        confirmButton = {
            TextButton(
                onClick = { onItemClick() },
                content = ComposableSingletonsDeleteAccountDialogKt.lambda_1,
            )
        },
        dismissButton = {
            TextButton(
                onClick = { onDismissClick() },
                content = ComposableSingletonsDeleteAccountDialogKt.lambda_2,
            )
        },
        title = ComposableSingletonsDeleteAccountDialogKt.lambda_3,
        text = ComposableSingletonsDeleteAccountDialogKt.lambda_4,
    )
}
