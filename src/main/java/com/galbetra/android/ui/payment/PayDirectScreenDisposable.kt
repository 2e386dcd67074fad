/*
 * Wraps a cleanup lambda so Compose runs it when the effect is disposed.
 */
package com.galbetra.android.ui.payment

import androidx.compose.runtime.DisposableEffectResult

private class PayDirectScreenDisposable(private val cleanUp: () -> Unit) : DisposableEffectResult {
    override fun dispose() = cleanUp()
}
