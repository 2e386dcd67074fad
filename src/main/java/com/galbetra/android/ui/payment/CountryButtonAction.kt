/*
 * Forwards each country button click to onCountryBtnClick, adding no state or checks.
 */
package com.galbetra.android.ui.payment

import kotlin.jvm.functions.Function0

private class CountryButtonAction(
    private val onCountryBtnClick: () -> Unit
) : Function0<Unit> {

    override fun invoke() {
        onCountryBtnClick()
    }
}
