/*
 * Composable content object that draws an icon button with the back arrow and calls the stored
 * callback on each click.
 */
package com.galbetra.android.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class BackButtonContent(val onBackBtnClick: () -> Unit): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The auto-mirrored arrow flips direction in right-to-left layouts, and the null
        // description leaves the icon unlabeled.
        IconButton(
            onClick = onBackBtnClick,
            content = { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) }
        )
    }

}
