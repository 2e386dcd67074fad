/*
 * Supplies a single-character callback that ignores its argument and does nothing.
 */
package com.galbetra.android.ui.home

internal object DialContentPreviewKeyLambda : (Char) -> Unit {
    override fun invoke(char: Char) {
    }
}
