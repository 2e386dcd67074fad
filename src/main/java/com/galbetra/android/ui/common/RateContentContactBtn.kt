/*
 * Draws an icon button that passes the contact callback straight to onClick without a remembered
 * wrapper, with content taken from the shared lambda_4 in ComposableSingletonsRateScreenKt.
 */
package com.galbetra.android.ui.common

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class RateContentContactBtn(
    private val onContactBtnClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = onContactBtnClick,
            content = ComposableSingletonsRateScreenKt.lambda_4
        )
    }
}
