/*
 * Renders the selected country as a tappable flag followed by its international dialing prefix,
 * laid out left to right and vertically centred. The flag text comes from the country's region
 * code through toFlagEmoji, and a tap is passed straight to the supplied callback without being
 * handled here.
 */
package com.galbetra.android.ui.connect

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.sp

import com.galbetra.android.R
import com.galbetra.android.utils.toFlagEmoji
import com.galbetra.shared.data.Country

// Country flag button followed by the calling code
class LoginContentCountryRow(
    private val onCountryBtnClick: () -> Unit,
    private val country: Country,
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier
                .padding(horizontal = dimensionResource(id = R.dimen.size_small)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(
                onClick = onCountryBtnClick,
                modifier = Modifier.size(dimensionResource(id = R.dimen.size_large))
            ) {
                // The fixed 32 sp size and single line keep the flag glyph from wrapping inside
                // the large icon button.
                Text(
                    text = country.regionCode.toFlagEmoji(),
                    fontSize = 32.sp,
                    maxLines = 1
                )
            }
            // The small start padding separates the prefix from the flag button.
            Text(
                text = buildString {
                    // The plus sign is added here, so a callingCode of 33 displays as +33.
                    append("+")
                    append(country.callingCode)
                },
                modifier = Modifier.padding(
                    start = dimensionResource(id = R.dimen.size_small)
                )
            )
        }
    }
}
