/*
 * Renders a one-row call header with three parts: the remote user's display name centred on top, a
 * status line below it, and a leading arrow button that reports taps through onBackBtnClick. The
 * constructor values are read-only, so invoke draws them as they stand.
 */
package com.galbetra.android.ui.common

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ListItem
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.galbetra.shared.data.CallState

/**
 * Opt-in is needed because the Material ListItem used in invoke is marked experimental.
 */
@OptIn(ExperimentalMaterialApi::class)
class CallListItemContent(
    private val onBackBtnClick:() -> Unit,
    private val callState: CallState,
    private val duration: String,
    private val beautifiedRemoteUser: String
){
    /**
     * The operator lets callers write instance(scope) inside an animated-visibility block. Both
     * text lines are cut to one line and end with an ellipsis when too long.
     */
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        ListItem(
            text = {
                Text(
                    text = beautifiedRemoteUser,
                    modifier = Modifier.fillMaxWidth(),
                    color = Color.DarkGray,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleLarge,
                )
            },
            trailing = {

            },
            secondaryText = {
                Text(
                    text = when (callState) {
                        // Only an answered call shows the duration string. Any other state shows
                        // callState.value instead.
                        CallState.ANSWERED -> {
                            duration
                        }
                        else -> callState.value

                    },
                    modifier = Modifier.fillMaxWidth(),
                    color = Color.DarkGray,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleSmall,
                )
            },
            modifier = Modifier.background(Color.Transparent),
            icon = {
                IconButton(
                    onClick = onBackBtnClick
                ) {
                    // Accessibility services read this description aloud for the arrow button.
                    Icon(
                        imageVector = Icons.Filled.KeyboardArrowLeft,
                        contentDescription = "Minimize call",
                        tint = Color.Black
                    )
                }
            }
        )
    }
}
