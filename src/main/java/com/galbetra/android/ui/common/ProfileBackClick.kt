/*
 * Click handler that forwards each invocation to the wrapped back callback.
 */
package com.galbetra.android.ui.common

internal class ProfileBackClick(
    private val onBackBtnClick: () -> Unit,
): () -> Unit {
    override fun invoke() {
        onBackBtnClick.invoke()
    }
}
