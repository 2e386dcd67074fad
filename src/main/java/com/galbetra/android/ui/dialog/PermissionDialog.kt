/*
 * Shows a modal permission prompt whose body text depends on the call type. The dialog keeps no
 * state, so the caller decides when to show or hide it.
 */
package com.galbetra.android.ui.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.galbetra.shared.data.CallType

//app要访问你的这些资源
@Composable
fun PermissionDialog(
    callType: CallType,
    onContinueClick:()->Unit,//触发事件
    onDismissClick:()->Unit,//关闭事件
){
    // Back press or tapping outside calls the same dismiss callback as the dismiss button.
    AlertDialog(
        onDismissRequest = {onDismissClick()},
        confirmButton = {
            TextButton(onClick = onContinueClick, content = ComposableSingletonsPermissionDialogKt.lambda_1)
        },
        dismissButton ={
            TextButton(onClick = onDismissClick, content = ComposableSingletonsPermissionDialogKt.lambda_2)
        },
        title = {
            Text("Permission required")
        },
        text = {
            when(callType){
                CallType.VOICE -> Text("To make voice call, Galbetra needs access to your microphone")
                // Any other call type takes the empty else branch, so only the title and buttons
                // show.
                CallType.VIDEO -> Text("To make video call, Galbetra needs access to your microphone and your camera")
                else -> {}
            }
        }
        )
}
