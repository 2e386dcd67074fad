/*
 * Shows a switch whose checked state is set only by the showCallRating argument.
 */
package com.galbetra.android.ui.common

import androidx.compose.material.Switch
import androidx.compose.runtime.Composable

@Composable
fun ShowCallRatingSwitch(
    showCallRating: Boolean,
    onShowCallRatingSelect: (Boolean) -> Unit
) {
    // The switch stores no state of its own and only reports toggles, so the caller must pass back
    // an updated value.
    Switch(
        checked = showCallRating,
        onCheckedChange = onShowCallRatingSelect
    )
}
