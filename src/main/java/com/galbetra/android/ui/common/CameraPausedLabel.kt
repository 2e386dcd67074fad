/*
 * Shows a centered, light gray notice that the named remote user has paused their camera, for use
 * inside an AnimatedVisibility block.
 */
package com.galbetra.android.ui.common

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import com.galbetra.android.R

internal class CameraPausedLabel(
    private val remoteUser: String
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        // The sentence is built in code rather than from string resources, and fillMaxWidth lets
        // TextAlign.Center center it across the parent's width.
        Text(
            modifier = Modifier
                .padding(dimensionResource(R.dimen.size_default))
                .fillMaxWidth(),
            text = "$remoteUser has paused camera",
            textAlign = TextAlign.Center,
            color = Color.LightGray
        )
    }

}
