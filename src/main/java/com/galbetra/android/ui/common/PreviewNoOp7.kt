/*
 * Parameterless callback singleton whose invoke performs no work at all.
 */
package com.galbetra.android.ui.common

internal object PreviewNoOp7 : () -> Unit {
    override fun invoke() {
    }
}
