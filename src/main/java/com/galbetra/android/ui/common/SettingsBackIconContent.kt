/*
 * Draws an icon button that calls the given back callback on click, with content taken from
 * ComposableSingletonsSettingsScreen.lambda_2.
 */
package com.galbetra.android.ui.common

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
fun SettingsBackIconContent(onBackBtnClick: () -> Unit) {
    IconButton(onClick = { onBackBtnClick() }, content = ComposableSingletonsSettingsScreen.lambda_2)
}
