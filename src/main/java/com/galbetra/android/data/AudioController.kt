package com.galbetra.android.data

import androidx.compose.runtime.State

/**
 * Queries return Compose State, so UI that reads them recomposes when routing or mute changes.
 */
interface AudioController {
    fun isSpeakerOn(): State<Boolean>
    fun isMicrophoneMuted(): State<Boolean>
    fun isRemoteMicrophoneMuted(): State<Boolean>
    fun isBluetoothHeadsetOn(): State<Boolean>

    fun disableSpeaker()
    fun enableSpeaker()

    fun muteMicrophone()
    fun unMuteMicrophone()

    fun disableBluetooth()
    fun enableBluetooth()

    fun setBluetoothSco(value: Boolean)
}
