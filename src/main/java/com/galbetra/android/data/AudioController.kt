/*
 * Exposes call audio settings as Compose State for the UI to read, plus methods that switch
 * speaker, microphone mute and Bluetooth routing.
 */
package com.galbetra.android.data

import androidx.compose.runtime.State

interface AudioController {
    val isSpeakerOn: State<Boolean>
    val isMicrophoneMuted: State<Boolean>
    /**
     * No method here changes this value; it can only be read.
     */
    val isRemoteMicrophoneMuted: State<Boolean>
    val isBluetoothHeadsetOn: State<Boolean>

    fun disableSpeaker()
    fun enableSpeaker()

    fun muteMicrophone()
    fun unMuteMicrophone()

    fun disableBluetooth()
    fun enableBluetooth()

    fun setBluetoothSco(value: Boolean)
}
