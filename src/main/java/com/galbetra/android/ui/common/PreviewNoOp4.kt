/*
 * Parameterless callback singleton that does nothing when invoked.
 */
package com.galbetra.android.ui.common

internal object PreviewNoOp4 : () -> Unit {
    override fun invoke() {
    }
}
