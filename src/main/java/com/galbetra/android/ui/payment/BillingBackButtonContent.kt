/*
 * Draws a back-arrow icon button that runs the callback given at construction. invoke must run
 * inside a composable; BackButtonAction adapts onBackBtnClick to the Function0 that IconButton
 * expects.
 */
package com.galbetra.android.ui.payment

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class BillingBackButtonContent(
    private val onBackBtnClick: () -> Unit
) {

    @Composable
    fun invoke() {
        // The click wrapper is only recreated when the callback itself changes
        val onClick = remember(onBackBtnClick) { BackButtonAction(onBackBtnClick) }
        IconButton(onClick = onClick) {
            Icon(Icons.Filled.ArrowBack, contentDescription = null)
        }
    }
}

/**
 * Holds no state of its own, so each tap calls onBackBtnClick exactly once.
 */
private class BackButtonAction(
    private val onBackBtnClick: () -> Unit
) : Function0<Unit> {

    override fun invoke() {
        onBackBtnClick()
    }
}
