/*
 * Lays out the in-call control panel inside an AnimatedVisibilityScope and packs all of it at the
 * bottom of the available space. Labels for the remote user's muted microphone and paused camera
 * fade in and out above two evenly spaced button rows. The first row holds the mute and speaker
 * toggles plus buttons that depend on the call type. The second row holds hang-up and, for a
 * ringing incoming call, answer. The function keeps no state of its own: each toggle reports the
 * inverted current flag to its callback, and the caller must pass the new value back for the
 * button to change.
 */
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
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start
    ) {

        // Both labels can show at once, and each animates on its own flag.
        AnimatedVisibility(visible = isRemoteMicrophoneMuted) { with(MicMutedLabel(remoteUser)) { Content() } }

        AnimatedVisibility(visible = isRemoteCameraPaused) { with(CameraPausedLabel(remoteUser)) { Content() } }

        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = dimensionResource(R.dimen.size_default)),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {

            IconToggleButton(
                checked = isMuteOn, onCheckedChange = remember(onMuteBtnClick, isMuteOn) { { onMuteBtnClick(!isMuteOn) } },
                modifier = btnModifier
            ) { MuteIcon(iconModifier, tintIsMuteOn).Content() }

            // The speaker toggle follows the same pattern, so isSpeakerOn true leads to
            // onSpeakerBtnClick(false).
            IconToggleButton(
                checked = isSpeakerOn, onCheckedChange = remember(onSpeakerBtnClick, isSpeakerOn) { { onSpeakerBtnClick(!isSpeakerOn) } },
                modifier = btnModifier
            ) { SpeakerIcon(isSpeakerOn, iconModifier, isHeadsetOn, tintIsSpeakerOn).Content() }

            // Keypad and add-call show only for voice calls, and rotate and pause only for video
            // calls, so a change of call type animates one pair out and the other in.
            AnimatedVisibility(visible = callType == CallType.VOICE) {
                // The built button is invoked with this inner AnimatedVisibilityScope.
                KeypadButton(onKeypadBtnClick, btnModifier, iconModifier)(this)
            }

            AnimatedVisibility(visible = callType == CallType.VOICE) {
                AddCallButton(btnModifier, iconModifier)(this)
            }

            AnimatedVisibility(visible = callType == CallType.VIDEO) {
                RotateButton(onRotateBtnClick, btnModifier, iconModifier)(this)
            }

            AnimatedVisibility(visible = callType == CallType.VIDEO) {
                PauseButton(isPauseOn, onPauseBtnClick, btnModifier, iconModifier, tintIsPauseOn)(this)
            }

        }

        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = dimensionResource(R.dimen.size_default)),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // The red background comes after btnModifier in the chain, so any clip that
            // btnModifier carries also bounds the colour.
            IconButton(onClick = onHangupBtnClick, modifier = btnModifier.background(Color.Red)) { EndCallIcon(iconModifier)() }

            // Answer is offered only while an incoming call is ringing. Otherwise hang-up sits
            // alone, centred by SpaceEvenly.
            if (callDirection == CallDirection.INCOMING && callState == CallState.RINGING) {
                IconButton(onClick = onAnswerBtnClick, modifier = btnModifier.background(Color.Green)) { CallIcon(iconModifier)() }
            }
        }
        // Because the column packs its content downward, this gap keeps the lower row off the
        // bottom edge.
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.size_large)))
    }
}
