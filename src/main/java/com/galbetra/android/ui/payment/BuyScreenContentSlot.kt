/*
 * Renders a back-arrow icon button that calls the supplied back handler when tapped.
 */
package com.galbetra.android.ui.payment

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

class BuyScreenContentSlot(
    private val onBackBtnClick: () -> Unit,
) {
    @Composable operator fun invoke() {
        IconButton(onClick = onBackBtnClick) {
            // The icon only draws; the enclosing IconButton handles the click.
            Icon(Icons.Filled.ArrowBack, contentDescription = null)
        }
    }
}
