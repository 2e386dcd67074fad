/*
 * Builds the rates screen's top bar, choosing between a plain titled bar and a search bar from
 * searchOpen. The plain bar has a back button wired to onBackBtnClick and a search toggle that
 * flips openSearchViewDelegate. The search bar hosts SearchColumnContent, which gets the same
 * state along with the search text and the search callbacks.
 */
package com.galbetra.android.ui.common

import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@OptIn(ExperimentalMaterial3Api::class)
internal class RatesTopBarContent(
    private val onBackBtnClick: () -> Unit,
    private val openSearchViewDelegate: MutableState<Boolean>,
    private val search: String,
    private val onSearchBtnClick: () -> Unit,
    private val onSearchValueChange: (String) -> Unit,
) {
    @Composable
    operator fun invoke(
        searchOpen: Boolean,
    ) {
        // The branch follows the searchOpen argument rather than reading openSearchViewDelegate,
        // so flipping the state only switches bars once the caller passes in the new value.
        if (searchOpen.not()) {
            TopAppBar(
                title = { Text("Rates") },
                navigationIcon = {
                    BackButtonIconContent(onBackBtnClick)()
                },
                actions = {
                    val scope = this
                    with(SearchToggleActionsContent(openSearchViewDelegate)) { scope.invoke() }
                },
            )
        } else {
            CenterAlignedTopAppBar(
                title = {
                    SearchColumnContent(
                        search,
                        openSearchViewDelegate,
                        onSearchBtnClick,
                        onSearchValueChange,
                    )()
                },
            )
        }
    }
}
