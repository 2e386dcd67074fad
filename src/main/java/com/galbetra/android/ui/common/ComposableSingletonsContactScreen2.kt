/*
 * Supplies a reusable composable lambda that shows a Scaffold whose content slot is filled by
 * ComposableSingletonsContactScreenKt.lambda_9.
 */
package com.galbetra.android.ui.common

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable

internal object ComposableSingletonsContactScreen2 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Scaffold(content = ComposableSingletonsContactScreenKt.lambda_9)
    }
}
