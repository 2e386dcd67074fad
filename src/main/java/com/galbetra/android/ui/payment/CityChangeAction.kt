/*
 * Wraps a city text callback, so each new value passes straight through unchanged.
 */
package com.galbetra.android.ui.payment

import kotlin.jvm.functions.Function1

private class CityChangeAction(
    private val onCityChange: (String) -> Unit
) : Function1<String, Unit> {

    override fun invoke(value: String) {
        onCityChange(value)
    }
}
