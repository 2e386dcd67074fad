/*
 * Draws a search icon button for a top bar's action row; tapping it inverts
 * openSearchViewDelegate.
 */
package com.galbetra.android.ui.common

import androidx.compose.material3.Icon
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.Icons
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class SearchToggleActionsContent(
    private val openSearchViewDelegate: MutableState<Boolean>,
) {
    @Composable
    operator fun RowScope.invoke() {
        // Remembering keyed on the state object keeps one ToggleSearchViewAction across
        // recompositions and replaces it only when another MutableState is supplied.
        IconButton(onClick = remember(openSearchViewDelegate) { ToggleSearchViewAction(openSearchViewDelegate) }) {
            Icon(Icons.Filled.Search, null)
        }
    }
}
