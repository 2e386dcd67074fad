package com.galbetra.android.ui.common

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

internal object ComposableSingletonsContactScreen10 : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(finalContent: PaddingValues) {
        ContactScreen()
    }
}
