/*
 * Supplies a reusable composable content lambda that receives PaddingValues and draws
 * ContactScreen in that slot.
 */
package com.galbetra.android.ui.common

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class, kotlinx.serialization.ExperimentalSerializationApi::class)
internal object ComposableSingletonsContactScreen10 : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(finalContent: PaddingValues) {
        // The finalContent padding is never read, so ContactScreen is not offset by any insets
        // passed in.
        ContactScreen()
    }
}
