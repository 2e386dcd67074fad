/*
 * Accepts a search string and discards it, acting as a no-op (String) -> Unit.
 */
package com.galbetra.android.ui.common

private object RatesContentPreviewSearchChanged : (String) -> Unit {

    override fun invoke(
        value: String,
    ) = Unit
}
