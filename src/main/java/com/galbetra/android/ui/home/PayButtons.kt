/*
 * Lays out a single row of four pay buttons with the fixed amounts 100, 500, 1000 and 5000, each
 * reporting its amount through onPayBtnClick. Every label is built from the same format string,
 * filled with that button's own amount, so the number shown and the number passed come from one
 * literal per button. For example, the second button passes 500 both to format and to the
 * callback. No state is kept, and the caller decides what a payment of a given amount does.
 */
package com.galbetra.android.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R

/**
 * SpaceBetween pins the first and last buttons to the row edges and splits any leftover width
 * evenly between the three gaps, while contentPadding applies the same default size on all four
 * sides of each label.
 */
@Composable
internal fun PayButtons(onPayBtnClick: (Int) -> Unit) {
    // pay
    Row(
        Modifier,
        Arrangement.SpaceBetween,
        Alignment.Top
    ) {
        // 100
        Button(
            { onPayBtnClick(100) },
            contentPadding = PaddingValues(dimensionResource(R.dimen.size_default))
        ) {
            Text(
                stringResource(R.string.pay_btn_text).format(100),
                style = MaterialTheme.typography.h6,
            )
        }

        // 500
        Button(
            { onPayBtnClick(500) },
            contentPadding = PaddingValues(dimensionResource(R.dimen.size_default))
        ) {
            Text(
                stringResource(R.string.pay_btn_text).format(500),
                style = MaterialTheme.typography.h6,
            )
        }

        // 1000
        Button(
            { onPayBtnClick(1000) },
            contentPadding = PaddingValues(dimensionResource(R.dimen.size_default))
        ) {
            Text(
                stringResource(R.string.pay_btn_text).format(1000),
                style = MaterialTheme.typography.h6,
            )
        }

        // 5000
        Button(
            { onPayBtnClick(5000) },
            contentPadding = PaddingValues(dimensionResource(R.dimen.size_default))
        ) {
            Text(
                stringResource(R.string.pay_btn_text).format(5000),
                style = MaterialTheme.typography.h6,
            )
        }
    }
}
