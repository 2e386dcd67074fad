/*
 * Draws a full-row clickable Material list entry for help and support. It shows a leading help
 * icon, the localized label and a trailing forward arrow, and a tap anywhere on the row calls the
 * supplied callback.
 */
package com.galbetra.android.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.ListItem
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.galbetra.android.R

/**
 * ListItem from the older Material library is marked experimental, so this opt-in is needed for
 * the call to compile.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun HelpItem(onHelpBtnClick: () -> Unit) {
    // The click wrapper is remembered with the callback as its key, so a new lambda is built only
    // when a different callback instance arrives. The leading icon has no content description
    // because the label names the row.
    ListItem(
        modifier = Modifier.clickable(
            enabled = true,
            onClick = remember(onHelpBtnClick) { { onHelpBtnClick() } }
        ),
        icon = {
            Icon(
                painter = painterResource(R.drawable.help_icon),
                contentDescription = null
            )
        },
        trailing = {
            Icon(
                painter = painterResource(R.drawable.forward_icon),
                contentDescription = "Start Icon",
                tint = LocalContentColor.current
            )
        },
        text = { Text(stringResource(R.string.help_support)) },
    )
}
