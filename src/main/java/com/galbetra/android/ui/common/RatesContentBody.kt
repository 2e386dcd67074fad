/*
 * Draws a list of rates inside a LazyColumn, sized by the caller's outer padding and scrolled by
 * the caller's list state, and fills the list body through RatesContentItems.
 */
package com.galbetra.android.ui.common

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource

import com.galbetra.android.R
import com.galbetra.shared.data.Rate

internal class RatesContentBody(
    private val innerPadding: PaddingValues,
    private val listState: LazyListState,
    private val items: List<Rate>,
) : @Composable (AnimatedVisibilityScope) -> Unit {

    @Composable
    override fun invoke(
        scope: AnimatedVisibilityScope,
    ) {
        // innerPadding is applied outside the list, while the bottom contentPadding sits inside
        // it, so the last row can scroll clear of the bottom edge.
        LazyColumn(
            modifier = Modifier
                .padding(
                    paddingValues = innerPadding,
                ),
            state = listState,
            contentPadding = PaddingValues(
                bottom = dimensionResource(
                    id = R.dimen.rates_bottom_padding,
                ),
            ),
            content = { RatesContentItems(items = items)(this) },
        )
    }
}
