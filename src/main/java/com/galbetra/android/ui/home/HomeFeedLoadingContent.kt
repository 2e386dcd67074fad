/*
 * Shows a thin circular progress spinner, centered both ways, inside the space left after the
 * given inner padding.
 */
package com.galbetra.android.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun HomeFeedLoadingContent(innerPadding: PaddingValues) {
    // Padding is applied before fillMaxSize, so the column fills only the area inside the padding,
    // and centering is relative to that area.
    Column(
        modifier = Modifier
            .padding(innerPadding)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // No progress value is passed, so the spinner is indeterminate and animates until it is
        // removed.
        CircularProgressIndicator(
            strokeWidth = 1.dp
        )
    }
}
