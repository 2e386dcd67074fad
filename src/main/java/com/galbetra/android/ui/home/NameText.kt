/*
 * Shows the profile name centered across the full width in headline style, wrapping to at most two
 * lines.
 */
package com.galbetra.android.ui.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

import com.galbetra.shared.data.Profile

@Composable
fun NameText(profile: Profile?) {
    // A missing profile or name renders an empty string rather than a placeholder.
    val nameText = profile?.name ?: ""
    Text(
        text = nameText,
        modifier = Modifier.fillMaxWidth(),
        style = MaterialTheme.typography.headlineMedium,
        textAlign = TextAlign.Center,
        maxLines = 2
    )
}
