/*
 * Shows a switch whose checked state is set only by the playAnnouncement argument.
 */
package com.galbetra.android.ui.common

import androidx.compose.material.Switch
import androidx.compose.runtime.Composable

@Composable
fun PlayAnnouncementSwitch(
    playAnnouncement: Boolean,
    onPlayAnnouncementSelect: (Boolean) -> Unit
) {
    // The switch stores no state of its own and only reports toggles, so the caller must pass back
    // an updated value.
    Switch(
        checked = playAnnouncement,
        onCheckedChange = onPlayAnnouncementSelect
    )
}
