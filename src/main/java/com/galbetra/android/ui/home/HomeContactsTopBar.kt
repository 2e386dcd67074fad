/*
 * Switches the home top bar between a plain app bar with a search toggle and a centered bar that
 * holds the search field with a thin divider under it. The bar shown depends only on isSearchOpen,
 * while the toggle only flips openSearchView, so the bar changes only when the caller passes a new
 * isSearchOpen. The search text and the back, submit and change callbacks go straight to
 * SearchView.
 */
package com.galbetra.android.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Divider
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galbetra.android.ui.common.SearchView

@Composable
fun HomeContactsTopBar(
    isSearchOpen: Boolean,
    openSearchView: MutableState<Boolean>,
    onSearchBackBtnClick: () -> Unit,
    onSearchBtnClick: () -> Unit,
    onSearchValueChange: (String) -> Unit,
    search: MutableState<String>
) {
    // The toggle reads openSearchView at click time and inverts it, so a second tap closes the
    // search again.
    val setOpenSearchView = { b: Boolean -> openSearchView.value = b }
    if (!isSearchOpen) {
        TopAppBar(
            title = {
                ComposableSingletons.HomeContactsScreen.lambda_1()
            },
            actions = {
                // Toggles the search view
                IconButton(onClick = { setOpenSearchView(!openSearchView.value) }) {
                    ComposableSingletons.HomeContactsScreen.lambda_3()
                }
            }
        )
    } else {
        CenterAlignedTopAppBar(
            title = {
                Column(
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Top
                ) {
                    SearchView(
                        value = search.value,
                        onBackBtnClick = onSearchBackBtnClick,
                        onBtnClick = onSearchBtnClick,
                        onValueChange = onSearchValueChange
                    )
                    // A 1 dp tall divider separates the search field from the content below it.
                    Divider(modifier = Modifier.height(1.dp))
                }
            }
        )
    }
}
