/*
 * Forwards each zip code value unchanged to onZipCodeChange, holding no state itself.
 */
package com.galbetra.android.ui.payment

import kotlin.jvm.functions.Function1

private class ZipCodeChangeAction(
    private val onZipCodeChange: (String) -> Unit
) : Function1<String, Unit> {

    override fun invoke(value: String) {
        onZipCodeChange(value)
    }
}
