/*
 * Parameterless callback singleton with an empty invoke and no effect.
 */
package com.galbetra.android.ui.common

internal object PreviewNoOp5 : () -> Unit {
    override fun invoke() {
    }
}
