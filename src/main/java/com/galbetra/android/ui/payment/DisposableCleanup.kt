/*
 * Adapts a cleanup lambda to DisposableEffectResult, so Compose runs it when the effect is
 * disposed.
 */
package com.galbetra.android.ui.payment

import androidx.compose.runtime.DisposableEffectResult

class DisposableCleanup(private val cleanUp: () -> Unit) : DisposableEffectResult {
    override fun dispose() {
        cleanUp()
    }
}
