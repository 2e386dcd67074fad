package com.galbetra.android.ui.dialog

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R

/**
 * Neither button hides the dialog itself, so the caller must stop showing it after either callback
 * fires.
 */
@Composable
fun DeleteAccountDialog(onDismissClick:()->Unit, onItemClick:()->Unit) {

    val state = rememberLazyListState()
    // Back press, an outside tap and Cancel all go to onDismissClick; only the Delete button calls
    // onItemClick.
    AlertDialog(
        onDismissRequest = { onDismissClick() },
        confirmButton = {
            TextButton(
                onClick = { onItemClick() },
            ) {
                BuildText(text = stringResource(R.string.delete))
            }
        },
        dismissButton = {
            TextButton(
                onClick = { onDismissClick() },
            ) {
                BuildText(text = stringResource(R.string.cancel))
            }
        },
        title = {
            BuildText(text = stringResource(R.string.delete))
        },
        text = {
            BuildMultiLineText(text = stringResource(R.string.youare))
        },
    )
}
