/*
 * Shows the profile phone number centered across the full width in title style, limited to a
 * single line.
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
fun PhoneText(profile: Profile?) {
    // A missing profile or phone yields an empty line instead of a placeholder.
    val phoneText = profile?.phone ?: ""
    Text(text = phoneText,
        modifier = Modifier.fillMaxWidth(),
        style = MaterialTheme.typography.titleMedium,
        textAlign = TextAlign.Center,
        maxLines = 1
    )
}
