/*
 * Wraps a String callback in a function object that forwards each value unchanged.
 */
package com.galbetra.android.ui.common

internal class RateContentValueChange(
    private val onValueChange: (String) -> Unit
): (String) -> Unit {
    override fun invoke(it: String) {
        onValueChange(it)
    }
}
