/*
 * Picks one of three outlined audio icons from the speaker and headset flags and draws it with a
 * shared modifier and a tint read from State. The flags are plain Booleans fixed at construction,
 * while the tint follows its State value on each recomposition.
 */
package com.galbetra.android.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PhoneBluetoothSpeaker
import androidx.compose.material.icons.outlined.VolumeDown
import androidx.compose.material.icons.outlined.VolumeUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

internal class SpeakerIcon(
    private val isSpeakerOn: Boolean,
    private val iconModifier: Modifier,
    private val isHeadsetOn: Boolean,
    private val tintIsSpeakerOn: State<Color>
) {
    @Composable
    fun Content() {
        // Branch order matters here. The speaker flag wins over the headset flag, so if both are
        // true the icon is VolumeUp, and if both are false it falls through to VolumeDown.
        when {
            isSpeakerOn -> Icon(
                Icons.Outlined.VolumeUp,
                contentDescription = null,
                modifier = iconModifier,
                tint = tintIsSpeakerOn.value
            )
            // This branch is reached only when the speaker is off. All three branches share the
            // same modifier, tint and null contentDescription.
            isHeadsetOn -> Icon(
                Icons.Outlined.PhoneBluetoothSpeaker,
                contentDescription = null,
                modifier = iconModifier,
                tint = tintIsSpeakerOn.value
            )
            else -> Icon(
                Icons.Outlined.VolumeDown,
                contentDescription = null,
                modifier = iconModifier,
                tint = tintIsSpeakerOn.value
            )
        }
    }
}
