/*
 * Lays out the search view above a 1dp divider in a column aligned to the top and start.
 * SearchView receives the current text, a toggle that inverts openSearchViewDelegate, and the
 * caller's search-button and text-change callbacks unchanged.
 */
package com.galbetra.android.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
internal class SearchColumnContent(
    private val search: String,
    private val openSearchViewDelegate: MutableState<Boolean>,
    private val onSearchBtnClick: () -> Unit,
    private val onSearchValueChange: (String) -> Unit,
) {
    @Composable
    operator fun invoke() =
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The toggle is remembered per state object, so recompositions reuse one
            // ColumnSearchToggleAction until a different MutableState is passed in.
            SearchView(
                search,
                remember(openSearchViewDelegate) { ColumnSearchToggleAction(openSearchViewDelegate) },
                onSearchBtnClick,
                onSearchValueChange,
            )
            // Comes after SearchView, so it sits beneath it in the column.
            Divider(
                Modifier
                    .height(1.dp),
            )
        }
}
