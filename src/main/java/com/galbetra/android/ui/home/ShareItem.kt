/*
 * Renders one clickable Material list row for sharing, where a tap calls onShareBtnClick. It shows
 * the share label, a share icon at the start and a dimmed forward arrow at the end. It keeps no
 * state, so each tap simply forwards to the caller's lambda.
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
import androidx.compose.material.icons.rounded.Share
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.galbetra.android.R

/**
 * ListItem is marked experimental, hence the opt-in. The label string resource is read again on
 * each recomposition.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun ShareItem(onShareBtnClick: () -> Unit) {
    ListItem(
        Modifier.clickable(true, onClick = { onShareBtnClick() }),
        text = { Text(stringResource(R.string.share_btn_text)) },
        icon = { Icon(Icons.Rounded.Share, null, Modifier.width(24.dp).height(24.dp)) },
        trailing = {
            ProvideTextStyle(value = MaterialTheme.typography.body2) {
                // LocalContentAlpha feeds Icon's default tint, so medium alpha dims the trailing
                // arrow. The inner provider switches layout direction to RTL for the arrow alone,
                // leaving the row's own direction unchanged.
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
