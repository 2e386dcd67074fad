/*
 * Draws an icon button that runs the given back callback when tapped, with its content taken from
 * the shared lambda_2 in ComposableSingletonsRateScreenKt.
 */
package com.galbetra.android.ui.common

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class RateContentBackBtnIcon(
    private val onBackBtnClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        // Keyed on the callback, so the wrapper is rebuilt only when a different callback arrives,
        // and recompositions reuse the same click object.
        val onClick = remember(onBackBtnClick) {
            RateContentBackBtnClick(onBackBtnClick)
        }
        IconButton(
            onClick = onClick,
            content = ComposableSingletonsRateScreenKt.lambda_2
        )
    }
}
