/*
 * Click handler that ignores checked and calls onSpeakerBtnClick with the inverse of isSpeakerOn,
 * so true sends false.
 */
package com.galbetra.android.ui.common

private class SpeakerToggleClick(
    private val onSpeakerBtnClick: (Boolean) -> Unit,
    private val isSpeakerOn: Boolean
)
    : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        onSpeakerBtnClick(!isSpeakerOn)
    }
}
