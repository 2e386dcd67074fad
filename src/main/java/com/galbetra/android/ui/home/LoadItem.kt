/*
 * Renders one clickable Material list row that calls onLoadBtnClick when tapped anywhere on it.
 * The row shows the load label, a refresh icon at the start and a dimmed forward arrow at the end.
 * It holds no state, so the caller decides what the click does, and the label is read from string
 * resources again on each recomposition.
 */
package com.galbetra.android.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.ContentAlpha
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.ListItem
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.galbetra.android.R

/**
 * The opt-in acknowledges that ListItem is an experimental Material API.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun LoadItem(onLoadBtnClick: () -> Unit) {
    ListItem(
        Modifier.clickable(true, onClick = { onLoadBtnClick() }),
        text = { Text(stringResource(R.string.load_btn_text)) },
        icon = { Icon(Icons.Rounded.Refresh, null, Modifier.width(24.dp).height(24.dp)) },
        trailing = {
            ProvideTextStyle(value = MaterialTheme.typography.body2) {
                // Icon's default tint takes its alpha from LocalContentAlpha, so medium alpha dims
                // the arrow. The inner provider sets RTL layout direction for the arrow alone,
                // leaving the text and the leading icon in the ambient direction.
                CompositionLocalProvider(
                    LocalContentAlpha provides ContentAlpha.medium,
                    content = {
                        CompositionLocalProvider(
                            LocalLayoutDirection provides LayoutDirection.Rtl,
                            content = {
                                Icon(
                                    Icons.Rounded.ArrowForward,
                                    null,
                                    Modifier.width(24.dp).height(24.dp)
                                )
                            })
                    })
            }
        })
}
