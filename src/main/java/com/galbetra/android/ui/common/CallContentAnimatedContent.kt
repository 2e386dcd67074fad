package com.galbetra.android.ui.common

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconToggleButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource

import com.galbetra.android.R
import com.galbetra.shared.data.CallDirection
import com.galbetra.shared.data.CallState
import com.galbetra.shared.data.CallType

@Composable
internal fun AnimatedVisibilityScope.CallContentAnimatedContent(
    isRemoteMicrophoneMuted: Boolean,
    isRemoteCameraPaused: Boolean,
    remoteUser: String,

    isMuteOn: Boolean,
    onMuteBtnClick: (Boolean) -> Unit,
    btnModifier: Modifier,
    isSpeakerOn: Boolean,
    onSpeakerBtnClick: (Boolean) -> Unit,
    callType: CallType,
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
    callState: CallState,
    onAnswerBtnClick: () -> Unit
) {
    // Arrangement.Bottom pushes the status lines and controls to the bottom. The trailing Spacer
    // keeps a large gap beneath them.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start
    ) {

        AnimatedVisibility(visible = isRemoteMicrophoneMuted) { remoteMicrophoneStatus(remoteUser) }

        AnimatedVisibility(visible = isRemoteCameraPaused) { remoteCameraStatus(remoteUser) }

        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = dimensionResource(R.dimen.size_default)),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {

            IconToggleButton(
                checked = isMuteOn, onCheckedChange = remember(onMuteBtnClick, isMuteOn) { { onMuteBtnClick(!isMuteOn) } },
                modifier = btnModifier
            ) { muteIcon(iconModifier, tintIsMuteOn) }

            IconToggleButton(
                checked = isSpeakerOn, onCheckedChange = remember(onSpeakerBtnClick, isSpeakerOn) { { onSpeakerBtnClick(!isSpeakerOn) } },
                modifier = btnModifier
            ) { speakerIcon(isSpeakerOn, iconModifier, isHeadsetOn, tintIsSpeakerOn) }

            // Keypad and voice icon use separate AnimatedVisibility blocks, so each animates on
            // its own. If callType is neither VOICE nor VIDEO, none of the four middle controls
            // show.
            AnimatedVisibility(visible = callType == CallType.VOICE) {
                voiceKeypad(onKeypadBtnClick, btnModifier, iconModifier)
            }

            AnimatedVisibility(visible = callType == CallType.VOICE) {
                voiceIcon(btnModifier, iconModifier)
            }

            AnimatedVisibility(visible = callType == CallType.VIDEO) {
                videoRotate(onRotateBtnClick, btnModifier, iconModifier)
            }

            AnimatedVisibility(visible = callType == CallType.VIDEO) {
                pauseIcon(isPauseOn, onPauseBtnClick, btnModifier, iconModifier, tintIsPauseOn)
            }

        }

        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = dimensionResource(R.dimen.size_default)),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // The background is appended after btnModifier, so it fills whatever size and clip
            // btnModifier already applies.
            IconButton(onClick = onHangupBtnClick, modifier = btnModifier.background(Color.Red)) { hangupIcon(iconModifier) }

            // The answer button exists only for an incoming call that is still ringing. Otherwise
            // hangup is the only child, and SpaceEvenly centres it.
            if (callDirection == CallDirection.INCOMING && callState == CallState.RINGING) {
                IconButton(onClick = onAnswerBtnClick, modifier = btnModifier.background(Color.Green)) { answerIcon(iconModifier) }
            }
        }
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.size_large)))
    }
}
