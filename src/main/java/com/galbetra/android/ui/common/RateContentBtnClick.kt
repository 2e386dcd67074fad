/*
 * Wraps a button callback in a function object whose invoke forwards each call unchanged.
 */
package com.galbetra.android.ui.common

internal class RateContentBtnClick(
    private val onBtnClick: () -> Unit
): () -> Unit {
    override fun invoke() {
        onBtnClick()
    }
}
