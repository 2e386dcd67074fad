/*
 * Shows a country's flag as a single line of text built from its region code.
 */
package com.galbetra.android.ui.common

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.galbetra.android.utils.toFlagEmoji
import com.galbetra.shared.data.Country

internal class RateContentCountryFlag(
    private val country: Country
) {
    @Composable
    operator fun invoke() {
        Text(
            text = country.regionCode.toFlagEmoji(),
            fontSize = 32.sp,
            maxLines = 1
        )
    }
}
