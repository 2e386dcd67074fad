/*
 * Composable slot that emits nothing, for places needing empty content.
 */
package com.galbetra.android.ui.common

import androidx.compose.runtime.Composable

internal val DTMFScreenEmptyContent: @Composable () -> Unit = {
}
