/*
 * Draws an icon button with an auto-mirrored back arrow, which flips in right-to-left layouts, and
 * calls the given callback on each click; the icon has no content description.
 */
package com.galbetra.android.ui.payment

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun PayDirectBackButton(
    onBackBtnClick: () -> Unit
) {
    IconButton(
        onClick = { onBackBtnClick() },
        content = {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = null
            )
        }
    )
}
