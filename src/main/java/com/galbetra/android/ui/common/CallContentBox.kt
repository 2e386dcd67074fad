/*
 * Lays out the in-call screen inside a box that knows its constraints. A video surface sits
 * underneath a top-aligned, end-aligned column that holds a header, a local and remote video
 * overlay, and the call controls. The video parts appear only for video calls, while the header
 * and the controls fade in and out together with showButtons. Every argument is passed straight to
 * child composables, so the caller owns all state, such as drag offsets, tints and the video view
 * groups.
 */
package com.galbetra.android.ui.common

import android.view.View
import android.widget.LinearLayout
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.galbetra.shared.data.CallDirection
import com.galbetra.shared.data.CallState
import com.galbetra.shared.data.CallType

/**
 * Both video children receive the same local and remote views and view groups, so the background
 * surface and the overlay work on one shared set of views.
 */
@Composable
internal fun BoxWithConstraintsScope.CallContentBox(
    callType: CallType,
    onButtonsVisibilityChange: () -> Unit,
    localVideoView: View?,
    remoteVideoView: View?,
    callState: CallState,
    remoteViewGroup: LinearLayout,
    localViewGroup: LinearLayout,
    showButtons: Boolean,
    onBackBtnClick: () -> Unit,
    duration: String,
    beautifiedRemoteUser: String,
    offsetX: MutableState<Float>,
    offsetY: MutableState<Float>,
    isRemoteMicrophoneMuted: Boolean,
    isRemoteCameraPaused: Boolean,
    remoteUser: String,
    isMuteOn: Boolean,
    onMuteBtnClick: (Boolean) -> Unit,
    btnModifier: Modifier,
    isSpeakerOn: Boolean,
    onSpeakerBtnClick: (Boolean) -> Unit,
    iconModifier: Modifier,
    tintIsMuteOn: State<Color>,
    isHeadsetOn: Boolean,
    tintIsSpeakerOn: State<Color>,
    onKeypadBtnClick: () -> Unit,
    onRotateBtnClick: () -> Unit,
    isPauseOn: Boolean,
    onPauseBtnClick: (Boolean) -> Unit,
    tintIsPauseOn: State<Color>,
    onHangupBtnClick: () -> Unit,
    callDirection: CallDirection,
    onAnswerBtnClick: () -> Unit
) {

    // This uses the default enter and exit transitions, unlike the fading header and controls, and
    // a voice call hides the whole background surface.
    AnimatedVisibility(
        visible = callType == CallType.VIDEO
    ) {
        // CallSurfaceContent returns a function of the AnimatedVisibility scope, and that function
        // is called right away with this scope.
        CallSurfaceContent(
            onButtonsVisibilityChange,
            localVideoView,
            remoteVideoView,
            callState,
            remoteViewGroup,
            localViewGroup
        )(this)
    }

    // The column's order sets the vertical stacking: header on top, then the video overlay, then
    // the controls.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.End
    ) {
        AnimatedVisibility(
            visible = showButtons,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            CallListItemContent(
                onBackBtnClick,
                callState,
                duration,
                beautifiedRemoteUser
            )(this)
        }

        AnimatedVisibility(
            visible = callType == CallType.VIDEO
        ) {
            // The offsets are passed as MutableState, so the child can write the overlay position
            // back to state the caller holds.
            with(CallVideoSurface(
                offsetX,
                offsetY,
                localVideoView,
                remoteVideoView,
                callState,
                localViewGroup,
                remoteViewGroup
            )) { Content() }
        }

        AnimatedVisibility(
            visible = showButtons,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // The call direction, call state and answer handler are passed along with the mute,
            // speaker, pause, keypad, rotate and hangup controls, and the tints stay State values
            // for the child to read.
            CallContentAnimatedContent(
                isRemoteMicrophoneMuted,
                isRemoteCameraPaused,
                remoteUser,
                isMuteOn,
                onMuteBtnClick,
                btnModifier,
                isSpeakerOn,
                onSpeakerBtnClick,
                callType,
                iconModifier,
                tintIsMuteOn,
                isHeadsetOn,
                tintIsSpeakerOn,
                onKeypadBtnClick,
                onRotateBtnClick,
                isPauseOn,
                onPauseBtnClick,
                tintIsPauseOn,
                onHangupBtnClick,
                callDirection,
                callState,
                onAnswerBtnClick
            )
        }
    }
}
