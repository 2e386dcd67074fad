/*
 * Wraps a back-button callback in a function object whose invoke forwards each call unchanged.
 */
package com.galbetra.android.ui.common

internal class RateContentBackBtnClick(
    private val onBackBtnClick: () -> Unit
): () -> Unit {
    override fun invoke() {
        onBackBtnClick()
    }
}
