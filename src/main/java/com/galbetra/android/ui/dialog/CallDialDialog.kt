/*
 * Shows a dialog offering a choice between a voice call and a video call, but only while
 * showCallDialog is true. Picking a row reports its CallType through onBtnClick and then calls
 * onCloseBtnClick, while dismissing the dialog calls only onCloseBtnClick. The caller owns the
 * visibility flag and must set it to false in onCloseBtnClick, or the dialog stays on screen.
 */
package com.galbetra.android.ui.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ListItem
import androidx.compose.material.Text
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R
import com.galbetra.shared.data.CallType

@ExperimentalMaterialApi
@Composable
fun CallDialog(
    showCallDialog: Boolean,
    onCloseBtnClick: () -> Unit,
    onBtnClick: (CallType) -> Unit,
){
    // When the flag is false nothing is composed, so the dialog disappears as soon as the caller
    // clears the flag.
    if(showCallDialog){
        // The button and title slots are left empty, so the two rows are the only way to pick a
        // call type.
        AlertDialog(
            onDismissRequest = { onCloseBtnClick() },
            confirmButton = {

            },
            dismissButton = {

            },
            title = {

            },
            text = {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    ListItem(
                        modifier = Modifier.clickable {
                            // The choice is reported before the close request, so the caller gets
                            // the type while the dialog is still marked as shown.
                            onBtnClick(CallType.VOICE)
                            onCloseBtnClick()
                        },
                        text = ComposableSingletonsCallDialDialogKt.lambda_4
                    )

                    Divider()

                    ListItem(
                        modifier = Modifier.clickable {
                            // This row uses the same order as the voice row: report VIDEO first,
                            // then close.
                            onBtnClick(CallType.VIDEO)
                            onCloseBtnClick()
                        },
                        text = ComposableSingletonsCallDialDialogKt.lambda_5
                    )
                }
            }
        )
    }
}
