package com.galbetra.android.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

private class ProfileBackButton(
    private val onBackBtnClick: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // The click handler is kept across recompositions while the callback stays the same
        val onClick = remember(onBackBtnClick) { ProfileBackClick(onBackBtnClick) }
        // Passing the remembered instance gives IconButton an equal onClick across recompositions,
        // not a fresh lambda.
        IconButton(onClick = onClick) { Icon(Icons.Filled.ArrowBack, contentDescription = null) }
    }
}
