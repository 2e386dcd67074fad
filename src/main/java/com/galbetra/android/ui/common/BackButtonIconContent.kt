/*
 * Draws a back-arrow icon button that calls the given callback when tapped.
 */
package com.galbetra.android.ui.common

import androidx.compose.material3.Icon
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.Icons
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class BackButtonIconContent(
    private val onBackBtnClick: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Remembering keyed on the callback keeps one click wrapper across recompositions and
        // builds a new one only when a different callback is passed.
        IconButton(onClick = remember(onBackBtnClick) { BackBtnClickAction(onBackBtnClick) }) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
        }
    }
}
