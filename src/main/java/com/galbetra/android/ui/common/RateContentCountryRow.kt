/*
 * Lays out a row with a tappable flag button and the country's calling code beside it, both
 * vertically centred and packed to the start. The button's content builds a RateContentCountryFlag
 * for the same country and invokes it, and tapping the button runs the country callback. The
 * size_small dimension sets both the row's horizontal padding and the gap before the text.
 */
package com.galbetra.android.ui.common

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
import com.galbetra.android.R
import com.galbetra.shared.data.Country

internal class RateContentCountryRow(
    private val onCountryBtnClick: () -> Unit,
    private val country: Country
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.size_small)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The button is sized to the flag_size dimension, so that box bounds the flag rather
            // than the icon button's default size.
            IconButton(
                onClick = onCountryBtnClick,
                modifier = Modifier.size(dimensionResource(R.dimen.flag_size)),
                content = { RateContentCountryFlag(country)() }
            )
            // The calling code gets a plus prefix; for example, a callingCode of 44 shows as +44.
            Text(
                "+${country.callingCode}",
                modifier = Modifier.padding(start = dimensionResource(R.dimen.size_small))
            )
        }
    }
}
