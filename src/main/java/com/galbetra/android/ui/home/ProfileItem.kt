/*
 * Renders a clickable Material list row for the profile entry, where a tap anywhere in it calls
 * onProfileBtnClick. It shows the profile label, an account icon at the start and a dimmed forward
 * arrow at the end. Both icons pass a null content description, so accessibility services have
 * only the label text to read.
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
import androidx.compose.material.icons.rounded.AccountCircle
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.galbetra.android.R

/**
 * The opt-in acknowledges that ListItem is an experimental Material API, and the row keeps no
 * state of its own.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun ProfileItem(onProfileBtnClick: () -> Unit) {
    // profile
    ListItem(
        Modifier.clickable(true, onClick = { onProfileBtnClick() }),
        text = { Text(stringResource(R.string.profile_btn_text)) },
        icon = {
            Icon(
                Icons.Rounded.AccountCircle, null,
                Modifier.width(24.dp).height(24.dp)
            )
        },
        trailing = {
            ProvideTextStyle(value = MaterialTheme.typography.body2) {
                // Icon's default tint takes its alpha from LocalContentAlpha, so medium alpha dims
                // the arrow. The nested provider applies RTL layout direction to the arrow only.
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
