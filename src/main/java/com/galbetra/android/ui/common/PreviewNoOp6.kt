/*
 * Parameterless callback singleton that ignores every call made to it.
 */
package com.galbetra.android.ui.common

internal object PreviewNoOp6 : () -> Unit {
    override fun invoke() {
    }
}
