/*
 * Supplies the dial screen's slot lambdas. The top bar is a centered app bar whose title slot
 * shows a string resource. The object also provides an empty slot and a decorative backspace icon.
 */
package com.galbetra.android.ui.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Backspace
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galbetra.android.R

internal object HomeDialScreenLambdas {
    val title: @Composable () -> Unit = {
        Text(stringResource(R.string.title_home_dial))
    }

    /**
     * The title lambda must stay declared above this one so it is initialized before the top bar
     * captures it.
     */
    val topBar: @Composable () -> Unit = {
        CenterAlignedTopAppBar(title = title)
    }

    val empty: @Composable () -> Unit = {}

    val backspaceIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Backspace,
            contentDescription = null,
        )
    }
}
