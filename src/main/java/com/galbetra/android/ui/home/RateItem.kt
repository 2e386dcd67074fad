/*
 * Renders one clickable Material list row for rating, where a tap anywhere on it invokes
 * onRateBtnClick. It shows the rate label, a thumbs-up icon at the start and a dimmed forward
 * arrow at the end. The callback is its only output, and no state is held here.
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
import androidx.compose.material.icons.rounded.ThumbUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.galbetra.android.R

/**
 * The opt-in acknowledges the experimental Material ListItem. Both icons are fixed at 24 by 24 dp.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun RateItem(onRateBtnClick: () -> Unit) {
    ListItem(
        Modifier.clickable(true, onClick = { onRateBtnClick() }),
        text = { Text(stringResource(R.string.rate_btn_text)) },
        icon = { Icon(Icons.Rounded.ThumbUp, null, Modifier.width(24.dp).height(24.dp)) },
        trailing = {
            ProvideTextStyle(value = MaterialTheme.typography.body2) {
                // Medium alpha reaches the arrow through Icon's default tint and dims it. The RTL
                // direction provided inside applies only to that arrow, not to the text or the
                // leading icon.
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
