/*
 * Parameterless callback singleton whose invoke returns without doing anything.
 */
package com.galbetra.android.ui.common

internal object PreviewNoOp3 : () -> Unit {
    override fun invoke() {
    }
}
